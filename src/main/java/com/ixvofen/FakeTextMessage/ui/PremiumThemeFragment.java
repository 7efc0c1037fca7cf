/*
 * Shows the fifth conversation theme and, for users without premium, a panel whose button opens
 * PremiumActivity. onCreateView builds the shared conversation view through the parent class, then
 * wires the toolbar menu, the premium button and the panel's visibility. sendMessage logs the
 * message, hands the typed text and current image to the repository and clears the field.
 */
package com.ixvofen.FakeTextMessage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.ixvofen.FakeTextMessage.Callback;
import com.ixvofen.FakeTextMessage.MainActivity;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.model.Message;
import com.ixvofen.FakeTextMessage.helpers.PremiumManager;

public class PremiumThemeFragment extends ConversationFragment{
  ConstraintLayout premiumContainer;

  public static ConversationFragment newInstance() {
    ConversationFragment f = new PremiumThemeFragment();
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
    // Passes 4, the same index this fragment has in ThemePagerAdapter; the root it returns is
    // searched below, so this call must come first.
    View root=super.createView(inflater, container, 4);

    premiumContainer = (ConstraintLayout) root.findViewById(R.id.premium_container);

    toolbar.inflateMenu(R.menu.menu_5);
    toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // Info is consumed by returning true after opening the bottom sheet; call is only tracked
        // and then falls through to return false, leaving the click unconsumed.
        switch (id){
          case R.id.info:
            if(getActivity()!=null)
              ((MainActivity) getActivity()).expandBottomSheet();
            return true;
          case R.id.call:
            trackEvent("call_theme5");

            break;
        }
        return false;
      }
    });
    MaterialButton premiumButton = (MaterialButton) root.findViewById(R.id.go_premium);
    // The click handler casts the host to MainActivity, so this fragment must be shown inside that
    // activity.
    premiumButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        //Track premium click
        ((MainActivity) getActivity()).getAnalytics().logPremiumClick("theme");

        Intent intent = new Intent(getContext(), PremiumActivity.class);
        startActivity(intent);
      }
    });

    // Visibility is decided once, when the view is created, so a change in premium status takes
    // effect only when the view is built again.
    if(!PremiumManager.isPremium(getContext())){
      premiumContainer.setVisibility(View.VISIBLE);
    }
    else{
      premiumContainer.setVisibility(View.GONE);
    }

    return root;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void sendMessage(final boolean isMine) {

    ((MainActivity) getActivity()).getAnalytics().logMessage(5,isMine);
    // Analytics use 5, one more than the index passed to createView; the repository then receives
    // the text, the sender flag and the current image.
    messageRepository.addMessage(messageInput.getText().toString(),isMine,takeCurrentImage(),new Callback<Message>() {
      @Override
      public void onResult(Message result) {

      }
    });

    // The field is cleared right after the call is made, without waiting for onResult.
    messageInput.setText("");


  }
}
