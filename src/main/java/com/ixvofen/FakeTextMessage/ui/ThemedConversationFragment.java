/*
 * Themed variant of the conversation screen. It builds the base screen in layout slot 0 and adds a
 * toolbar menu whose call item logs an event and runs an ad and whose more item opens the bottom
 * sheet. Sending also logs a message analytics event before storing the message.
 */
package com.ixvofen.FakeTextMessage.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.ixvofen.FakeTextMessage.Callback;
import com.ixvofen.FakeTextMessage.MainActivity;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.model.Message;

public class ThemedConversationFragment extends ConversationFragment {



    public ThemedConversationFragment() {
        // Required empty public constructor
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("resume","resume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Arguments are an empty Bundle; nothing here reads them back.
     */
    public static ConversationFragment newInstance(){
        ConversationFragment fragment = new ThemedConversationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The menu can only be inflated after createView, because that is where toolbar is assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= super.createView(inflater,container,0);
        toolbar.inflateMenu(R.menu.menu_1);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener(){
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // After trackEvent logs and runs the ad, false is returned, so the tap is
                    // reported as not handled.
                    case R.id.call:
                        //log the call tap and show an ad
                        ThemedConversationFragment.this.trackEvent("call_theme1");
                        return false;
                    case R.id.more:
                        // The activity may be gone if the fragment has been detached, so the
                        // bottom sheet is opened only when it is present.
                        if (getActivity() != null)
                            ((MainActivity) getActivity()).expandBottomSheet();
                        return true;


                    default:
                        break;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Same insert as the base class, preceded by a logMessage analytics call that carries the sent
     * flag.
     */
    @Override
    public void sendMessage(boolean sent) {
        ((MainActivity) getActivity()).getAnalytics().logMessage(1,sent);
        viewModel.insertMessage(messageInput.getText().toString(), sent, takeCurrentImage(), new Callback<Message>() {
            @Override
            public void onResult(Message message) {

            }
        });
        messageInput.setText("");
    }



}
