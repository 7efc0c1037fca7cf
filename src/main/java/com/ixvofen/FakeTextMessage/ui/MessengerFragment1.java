/*
 * Chat variant that builds the theme index 0 layout through the base init and then adds menu_1 to
 * its toolbar. The "more" item opens the host MainActivity's menu and the "call" item goes to
 * showPlaceholderBtnAd. addMessage logs an analytics event with the number 1 and the direction
 * before doing the same steps as the base class.
 */
package com.ixvofen.FakeTextMessage.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.ixvofen.FakeTextMessage.MainActivity;
import com.ixvofen.FakeTextMessage.OnEventListener;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.entities.Message;

/**
 * Manage the messenger fragments
 */
public class MessengerFragment1 extends MessengerFragment {

    /**
     * Creates this subclass but returns it typed as the base class, with an empty arguments
     * bundle.
     */
    public static MessengerFragment newInstance() {
        MessengerFragment1 fragment = new MessengerFragment1();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    //region Init
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // init must run first because it assigns toolbar, which the menu code below uses.
        View root=init(inflater,container,0);
        //-------Create the toolbar menu-------- inflate toolbar menu
        toolbar.inflateMenu(R.menu.menu_1);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    // Returning true marks the "more" tap as handled; the call item and any other
                    // item return false.
                    case R.id.more:
                        //show settings menu
                        if (getActivity() != null)
                            ((MainActivity) getActivity()).showMenu();

                        return true;

                    case R.id.call:
                        showPlaceholderBtnAd("call_theme1");

                        return false;
                }
                return false;
            }
        });

        return root;
    }
    //endregion

    /**
     * Message sent or received with an attached image
     * @param sent is sent or received
     */
    @Override
    public void addMessage(boolean sent) {
        ((MainActivity)getActivity()).getAnalytics().addMessage(1,sent);

        // Same steps as the base addMessage: the pending image is consumed once and the input is
        // cleared right after the call.
        messageViewModel.newMessage(messageInput.getText().toString(),sent,useCurrentImage(), new OnEventListener<Message>() {
            @Override
            public void onSuccess(Message object) {

            }

            @Override
            public void onFailure(String message) {

            }
        });

        messageInput.setText("");
    }


    //region Lifecycle
    @Override
    public void onResume() {
        super.onResume();
        Log.d("resume","resume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    //endregion

}
