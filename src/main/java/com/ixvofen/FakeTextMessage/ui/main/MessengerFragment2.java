/*
 * Theme 2 version of the messenger screen: builds with init(…, 2), adds a toolbar menu for video
 * call, call and more, and swaps the input row's icons as the user types. Messages are added only
 * when the saved theme id is 2. The other steps, from loading to attaching images, come from
 * MessengerFragment.
 */
package com.ixvofen.FakeTextMessage.ui.main;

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

import com.ixvofen.FakeTextMessage.R;

public class MessengerFragment2 extends MessengerFragment {
    /**
     * camera and thumbsUp are looked up in onCreateView and toggled by the text watcher.
     */
    ImageView camera, thumbsUp, mic;

    public static MessengerFragment newInstance() {
        MessengerFragment2 fragment = new MessengerFragment2();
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
        if(2!=prefDao.getThemeId()){
            return;
        }
        getViewModel().newMessage(messageInput.getText().toString(),isMine,useCurrentImage());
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
        // init must run first because it sets toolbar, messageInput, attachImageBtn and submit,
        // which the code below uses.
        View view = init(inflater, container, 2);

        //init views
        camera = (ImageView) view.findViewById(R.id.camera);
        thumbsUp = (ImageView) view.findViewById(R.id.thumbsUpBtn);

        // inflateMenu has no null check, so the theme 2 layout must contain a toolbar.
        toolbar.inflateMenu(R.menu.messenger_v2);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.videoCall:
                        showPlaceholderBtnAd("video_theme2");
                        break;
                    case R.id.call:
                        showPlaceholderBtnAd("call_theme2");
                        break;
                    // more returns true and marks its click as handled; videoCall, call and any
                    // other id fall through and return false.
                    case R.id.more:
                        return true;
                }


                return false;
            }
        });

        //if user has text then hide camera, attach and thumbs up
        messageInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // camera and thumbsUp must exist in the theme 2 layout, since they are used
                    // here without null checks.
                    camera.setVisibility(View.GONE);
                    attachImageBtn.setVisibility(View.GONE);
                    thumbsUp.setVisibility(View.GONE);

                    submit.setVisibility(View.VISIBLE);
                } else {
                    camera.setVisibility(View.VISIBLE);
                    attachImageBtn.setVisibility(View.VISIBLE);
                    thumbsUp.setVisibility(View.VISIBLE);

                    submit.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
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
