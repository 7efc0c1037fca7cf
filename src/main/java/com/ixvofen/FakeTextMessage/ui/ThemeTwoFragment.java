/*
 * Shows the second conversation theme, whose input bar swaps between camera, attach and thumbs-up
 * controls and a submit button depending on whether the field holds text. onCreateView builds the
 * shared view through the parent class, looks up the two theme-specific icons, adds a toolbar menu
 * and installs the text watcher. sendMessage logs the message, passes the text and current image
 * to the repository and clears the field, which through the watcher restores the empty-field
 * controls.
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

import com.ixvofen.FakeTextMessage.Callback;
import com.ixvofen.FakeTextMessage.MainActivity;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.model.Message;

public class ThemeTwoFragment extends ConversationFragment{
  /**
   * Both are found in onCreateView and used only by the text watcher installed there, after they
   * are assigned.
   */
  ImageView cameraView;
  ImageView thumbsUpView;


  public static ConversationFragment newInstance() {
    ConversationFragment f = new ThemeTwoFragment();
    Bundle args = new Bundle();
    f.setArguments(args);
    return f;
  }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("resume", "resume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // 1 matches this fragment's position in ThemePagerAdapter; analytics in sendMessage use 2.
    View root=super.createView(inflater, container, 1);


    //Find layout
      cameraView = (ImageView) root.findViewById(R.id.camera);
      thumbsUpView = (ImageView) root.findViewById(R.id.thumbs_up);
      toolbar.inflateMenu(R.menu.menu_2);
      toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
          @Override
          public boolean onMenuItemClick(MenuItem item) {
              int id = item.getItemId();
              // Info opens the bottom sheet and returns true; video and call are only tracked,
              // then return false so those clicks are not consumed.
              switch (id){
                  case R.id.info:
                    if(getActivity()!=null)
                      ((MainActivity) getActivity()).expandBottomSheet();
                    return true;
                  case R.id.video:
                      trackEvent("video_theme2");

                    break;
                  case R.id.call:
                      trackEvent("call_theme2");
                    break;
              }
              return false;
          }
      });

      messageInput.addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {

          }

          @Override
          public void afterTextChanged(Editable s) {
              // Runs after every edit, including the setText in sendMessage: any text, e.g. one
              // typed letter, hides camera, attach and thumbs-up and shows submit, while an empty
              // field reverses all four.
              if(s.length()>0){
                  cameraView.setVisibility(View.GONE);
                  attachButton.setVisibility(View.GONE);
                  thumbsUpView.setVisibility(View.GONE);
                  submitButton.setVisibility(View.VISIBLE);
              }
              else{
                  cameraView.setVisibility(View.VISIBLE);
                  attachButton.setVisibility(View.VISIBLE);
                  thumbsUpView.setVisibility(View.VISIBLE);
                  submitButton.setVisibility(View.GONE);
              }
          }
      });
    return root;
  }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void sendMessage(final boolean isMine) {

      ((MainActivity) getActivity()).getAnalytics().logMessage(2,isMine);
      // The analytics call above casts the host to MainActivity, so the fragment must live inside
      // that activity.
      messageRepository.addMessage(messageInput.getText().toString(),isMine,takeCurrentImage(),new Callback<Message>() {
        @Override
        public void onResult(Message result) {

        }
      });

      // Clearing here fires afterTextChanged with length 0, which brings back camera, attach and
      // thumbs-up and hides submit.
      messageInput.setText("");


    }
}
