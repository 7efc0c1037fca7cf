/*
 * Theme 1 version of the messenger screen: builds the shared layout with init(…, 1), adds a
 * toolbar menu whose call item goes to showPlaceholderBtnAd, and adds messages only when the saved
 * theme id is 1.
 */
package com.ixvofen.FakeTextMessage.ui.main;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.ixvofen.FakeTextMessage.R;

public class MessengerFragment1 extends MessengerFragment {

    public static MessengerFragment newInstance() {
        MessengerFragment1 fragment = new MessengerFragment1();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Add message to conversation
     *
     * @param isMine if the message was send by me
     */
    @Override
    public void addMessage(boolean isMine) {
        //check if in right theme
        if (1 != prefDao.getThemeId()) {
            return;
        }
        getViewModel().newMessage(messageInput.getText().toString(), isMine, useCurrentImage());
        //reset views
        messageInput.setText("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = init(inflater, container, 1);

        // inflateMenu runs with no null check, so the theme 1 layout must contain the toolbar that
        // init looked up.
        toolbar.inflateMenu(R.menu.messenger);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.call:
                        showPlaceholderBtnAd("call_theme1");
                        break;
                    // This menu id is matched as a raw integer; returning true marks its click as
                    // handled, while the call item and any other id return false.
                    case 2131362409:
                        return true;
                }


                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("resume", "resume");

    }

}
