/*
 * Shows the third conversation theme with a tiled background, a three-action toolbar menu and the
 * saved profile picture as the toolbar's navigation icon. The constructor prepares a
 * BitmapTransformer, which onCreateView applies to that picture after scaling it. onCreateView
 * builds the shared view through the parent class first, then decorates it. sendMessage logs the
 * message, passes the typed text and current image to the repository and clears the input.
 */
package com.ixvofen.FakeTextMessage.ui;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixvofen.FakeTextMessage.Callback;
import com.ixvofen.FakeTextMessage.MainActivity;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.model.Message;
import com.ixvofen.FakeTextMessage.helpers.BitmapTransformer;
import com.ixvofen.FakeTextMessage.helpers.ImageSaver;
import com.ixvofen.FakeTextMessage.helpers.TiledDrawable;

public class ThemeThreeFragment extends ConversationFragment{
    ImageView cameraView;
    ConstraintLayout backgroundLayout;
    /**
     * Created once per fragment instance in the constructor and reused each time the view is
     * rebuilt.
     */
    BitmapTransformer bitmapTransformer;

    public static ConversationFragment newInstance() {
        ConversationFragment f = new ThemeThreeFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    public ThemeThreeFragment() {
        this.bitmapTransformer = new BitmapTransformer();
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
        // 2 matches this fragment's position in ThemePagerAdapter; analytics in sendMessage use 3.
        View root=super.createView(inflater, container, 2);

        backgroundLayout = (ConstraintLayout) root.findViewById(R.id.background);
        // ic_back3 is wrapped in TiledDrawable with Shader.TileMode.REPEAT, the mode that repeats
        // an image in both directions.
        backgroundLayout.setBackground(new TiledDrawable(getActivity().getResources().getDrawable(R.drawable.ic_back3), Shader.TileMode.REPEAT));

        //Find layout
        cameraView = (ImageView) root.findViewById(R.id.camera);
        toolbar.inflateMenu(R.menu.menu_3);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Info opens the bottom sheet and returns true; video and call are only tracked
                // and return false, leaving those clicks unconsumed.
                switch (id){
                    case R.id.info:
                        if(getActivity()!=null)
                            ((MainActivity) getActivity()).expandBottomSheet();
                        return true;
                    case R.id.video:
                        trackEvent("video_theme3");

                        break;
                    case R.id.call:
                        trackEvent("call_theme3");
                        break;
                }
                return false;
            }
        });


        //Load the saved profile image, if present, as the toolbar's navigation icon
        Bitmap image;
        String internalDir="images";
        String fileName="profile.png";
        ImageSaver imageSaver = new ImageSaver(getContext());
        imageSaver.setFileName(fileName);
        imageSaver.setDirectoryName(internalDir);
        // A null result skips the block below, leaving the toolbar's navigation icon as it was.
        image = imageSaver.loadBitmap();
        if(image!=null){
            // Scales to exactly 100 by 100 pixels whatever the aspect ratio, so a 200 by 100 image
            // is squeezed to half its width; false turns off bilinear filtering.
            Bitmap b = Bitmap.createScaledBitmap(image, 100, 100, false);
            // Using the toolbar's resources gives the drawable the display's density, so the icon
            // is sized for this screen.
            Drawable d = new BitmapDrawable(toolbar.getResources(), bitmapTransformer.transform(b));
            toolbar.setNavigationIcon(d);
        }

        return root;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void sendMessage(final boolean isMine) {

        ((MainActivity) getActivity()).getAnalytics().logMessage(3,isMine);
        // The analytics call above casts the host to MainActivity, so this fragment must be shown
        // inside that activity.
        messageRepository.addMessage(messageInput.getText().toString(),isMine,takeCurrentImage(),new Callback<Message>() {
            @Override
            public void onResult(Message result) {

            }
        });

        // Cleared right after the call is made, without waiting for onResult.
        messageInput.setText("");


    }
}
