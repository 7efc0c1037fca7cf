/*
 * Theme 3 version of the messenger screen: builds with init(…, 3), fills the background layout
 * with a repeating brick tile, and adds a toolbar menu for video call, call and more. Messages are
 * added only when the saved theme id is 3. The other steps come from MessengerFragment.
 */
package com.ixvofen.FakeTextMessage.ui.main;

import android.graphics.Shader;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.helpers.CircleTransform;
import com.ixvofen.FakeTextMessage.helpers.TileDrawer;

public class MessengerFragment3 extends MessengerFragment {
    ImageView camera, thumbsUp, mic;
    ConstraintLayout background;
    CircleTransform circleTransform = new CircleTransform();

    public static MessengerFragment newInstance() {
        MessengerFragment3 fragment = new MessengerFragment3();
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
        if(3!=prefDao.getThemeId()){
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
        View view = init(inflater, container, 3);

        background=(ConstraintLayout)view.findViewById(R.id.background);
        // TileDrawer with TileMode.REPEAT repeats the brick drawable across the whole background
        // instead of stretching one copy.
        background.setBackground(new TileDrawer(getActivity().getResources().getDrawable(R.drawable.brick_pattern), Shader.TileMode.REPEAT));

        //init views
        camera = (ImageView) view.findViewById(R.id.camera);

        // inflateMenu has no null check, so the theme 3 layout must contain a toolbar.
        toolbar.inflateMenu(R.menu.messenger_v3);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.videoCall:
                        showPlaceholderBtnAd("video_theme3");
                        break;
                    case R.id.call:
                        showPlaceholderBtnAd("call_theme3");
                        break;
                    // more returns true and marks its click as handled; videoCall, call and any
                    // other id fall through and return false.
                    case R.id.more:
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
