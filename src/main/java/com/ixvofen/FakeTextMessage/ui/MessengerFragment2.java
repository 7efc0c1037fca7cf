/*
 * Chat variant that builds the theme index 1 layout through the base init, so onSelected refreshes
 * it only at page position 1. It adds menu_2, whose info item opens the host menu while the call
 * and video items go to showPlaceholderBtnAd. A text watcher on messageInput swaps the camera,
 * attach and thumbs-up icons for the submit button while there is text. addMessage logs an
 * analytics event with the number 2 and the direction before doing the same steps as the base
 * class.
 */
package com.ixvofen.FakeTextMessage.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.ixvofen.FakeTextMessage.MainActivity;
import com.ixvofen.FakeTextMessage.OnEventListener;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.entities.Message;

/**
 * Manage the messenger fragments
 */
public class MessengerFragment2 extends MessengerFragment {

    /**
     * Found in the theme 1 layout and only shown or hidden by the text watcher below.
     */
    ImageView camera;
    ImageView thumbsUp;
    ImageView mic;

    public static MessengerFragment newInstance() {
        MessengerFragment2 fragment = new MessengerFragment2();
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
        // The index 1 selects this theme's layout and premium flag from Config and must run before
        // the lookups and toolbar setup below.
        View root=init(inflater,container,1);

        camera=root.findViewById(R.id.camera);
        thumbsUp=root.findViewById(R.id.thumbs_up);
        //-------Create the toolbar menu-------- inflate toolbar menu
        toolbar.inflateMenu(R.menu.menu_2);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    // Returning true marks the info tap as handled; the call, video and other
                    // items return false.
                    case R.id.info:
                        //show settings menu
                        if (getActivity() != null)
                            ((MainActivity) getActivity()).showMenu();

                        return true;

                    case R.id.call:
                        showPlaceholderBtnAd("call_theme2");

                        return false;
                    case R.id.video:
                        showPlaceholderBtnAd("video_theme2");

                        return false;
                }
                return false;
            }
        });


        /**
         * Change input icons when the user starts writing the message
         * When typing hide the attach image, the camera and thumbs up icons, and show the send btn instead
         */
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher also fires when addMessage clears the input, so after a send the
                // length is 0 and the icons come back while submit is hidden; before the first
                // edit, visibility is whatever the layout sets.
                if(s.length()>0)
                {
                    camera.setVisibility(View.GONE);
                    attachImageBtn.setVisibility(View.GONE);
                    thumbsUp.setVisibility(View.GONE);
                    submit.setVisibility(View.VISIBLE);
                }else{
                    camera.setVisibility(View.VISIBLE);
                    attachImageBtn.setVisibility(View.VISIBLE);
                    thumbsUp.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.GONE);
                }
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
        ((MainActivity)getActivity()).getAnalytics().addMessage(2,sent);

        // Same steps as the base addMessage, and clearing the input here also triggers the watcher
        // above.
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
