/*
 * Shows the fourth conversation theme. onCreateView builds the shared conversation view through
 * the parent class and adds a toolbar menu, while sendMessage logs the message, passes the typed
 * text and current image to the repository and empties the input.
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

public class ThemeFourFragment extends ConversationFragment{

  public static ConversationFragment newInstance() {
    ConversationFragment f = new ThemeFourFragment();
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
    // 3 matches this fragment's position in ThemePagerAdapter, while analytics in sendMessage use
    // 4.
    View root=super.createView(inflater, container, 3);


      toolbar.inflateMenu(R.menu.menu_4);
      toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
          @Override
          public boolean onMenuItemClick(MenuItem item) {
              int id = item.getItemId();
              // Only info is consumed: it opens the bottom sheet and returns true; call is
              // tracked, then falls through to return false.
              switch (id){
                  case R.id.info:
                    if(getActivity()!=null)
                      ((MainActivity) getActivity()).expandBottomSheet();
                    return true;
                  case R.id.call:
                      trackEvent("call_theme4");

                      break;
              }
              return false;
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

      ((MainActivity) getActivity()).getAnalytics().logMessage(4,isMine);
      // The analytics call above casts the host to MainActivity, so the fragment must live inside
      // that activity.
      messageRepository.addMessage(messageInput.getText().toString(),isMine,takeCurrentImage(),new Callback<Message>() {
        @Override
        public void onResult(Message result) {

        }
      });

      // Cleared immediately after the call is made, not in onResult.
      messageInput.setText("");


    }
}
