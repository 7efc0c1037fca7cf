/*
 * Lets the user pick an avatar for a character and returns the choice to the caller as an activity
 * result. onCreate reads the avatar index, image name and id from the launch intent and marks the
 * current choice in an AvatarAdapter grid. Every path ends with RESULT_OK: clearing returns an
 * empty image name, tapping a built-in returns its index, and a chosen photo is loaded through
 * Glide, saved under an avatars directory and returned by file name. Photos come from the system
 * picker on API 30 and up, otherwise from ImagePicker via onActivityResult.
 */
package com.ixvofen.FakeTextMessage.ui.characters.avatarPicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.entities.Character;
import com.ixvofen.FakeTextMessage.helpers.ImageHelper;
import com.ixvofen.FakeTextMessage.helpers.ImagePicker;
import com.zhihu.matisse.Matisse;

import java.util.List;

public class AvatarPickerActivity extends AppCompatActivity {
    /**
     * Extra keys shared by the launch intent and the result intent; ARG_TAG is only ever written
     * into results.
     */
    public final static String ARG_AVATAR_ID = "arg_avatar_id";
    public final static String ARG_IMAGE_NAME = "arg_image_name";
    public final static String ARG_CHAR_ID = "arg_char_id";
    public final static String ARG_TAG = "arg_tag";
    /**
     * Read from the launch intent, then overwritten with the tapped index just before returning.
     */
    int imgPos;
    String imgName;
    long charId;
    Context context;
    Activity activity;
    AvatarAdapter adapter;
    GridLayoutManager layoutManager;
    Toolbar toolbar;
    RecyclerView recyclerView;
    ImagePicker imagePicker;
    ConstraintLayout empty;
    /**
     * Stays null unless the launch intent has a "tag" extra, and is copied into every result.
     */
    Long tag;

    /**
     * The launcher is registered in the constructor because registerForActivityResult must be
     * called before the activity is created; a null uri means the picker closed without a choice.
     */
    public AvatarPickerActivity() {
        pickMedia = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
            // Callback is invoked after the user selects a media item or closes the
            // photo picker.
            if (uri != null) {
                Log.d("PhotoPicker", "Selected URI: " + uri);
                loadPhoto(uri);
            } else {
                Log.d("PhotoPicker", "No media selected");
            }
        });
    }

    /**
     * Adds no tag extra, so screens opened this way return a null tag; the result reaches the
     * caller's onActivityResult under requestCode.
     */
    public static void openActivity(final Activity context, int requestCode, Character character, String title) {
        Intent i = new Intent(context, AvatarPickerActivity.class);
        i.putExtra(AvatarPickerActivity.ARG_AVATAR_ID, character.avatarId);
        i.putExtra(AvatarPickerActivity.ARG_IMAGE_NAME, character.imageName);
        i.putExtra(AvatarPickerActivity.ARG_CHAR_ID, character.id);
        i.putExtra("title", title);
        context.startActivityForResult(i, requestCode);
    }

    /**
     * Limits the system picker to images; the chosen uri arrives in the callback registered in the
     * constructor.
     */
    public void launchPhotoPicker() {
        pickMedia.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
    }

    ActivityResultLauncher<PickVisualMediaRequest> pickMedia;

    /**
     * Decodes the uri into a centre-cropped 200 by 200 bitmap, so the saved avatar is small and
     * square whatever the source size.
     */
    public void loadPhoto(Uri uri) {
        RequestOptions options = new RequestOptions()
                .centerCrop();
        options = RequestOptions.centerCropTransform()
                .override(200, 200);
        Glide.with(activity)
                .asBitmap()
                .apply(options)
                .load(uri)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The file name is built from charId, so charId must already be read from
                        // the launch intent; this result carries the name but no avatar index.
                        String fileName = Character.genFileName(charId);
                        ImageHelper imageHelper = new ImageHelper(getApplication().getBaseContext()).setFileName(fileName).setDirectoryName("avatars");
                        imageHelper.save(resource);
                        Intent output = new Intent();
                        output.putExtra(ARG_IMAGE_NAME, fileName);
                        output.putExtra(ARG_CHAR_ID, charId);
                        output.putExtra(ARG_TAG, tag);
                        // The screen closes only after the bitmap is saved; if Glide fails to
                        // load, no result is set and the screen stays open.
                        setResult(RESULT_OK, output);
                        finish();

                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 5847 is the code openPhotoPicker gives ImagePicker on older Android versions, so
            // only that flow is handled here, and only its first uri is used.
            if (requestCode == 5847) {

                if (data == null) {
                    return;
                }
                List<Uri> files = Matisse.obtainResult(data);
                if (files.size() == 0) {

                    return;
                }
                loadPhoto(files.get(0));

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatar_picker_layout);
        context = this;
        activity = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        imagePicker = new ImagePicker(activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.char_avatar));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        empty = findViewById(R.id.empty);
        recyclerView = findViewById(R.id.recyclerView);


        //recyclerview
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AvatarAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setCallback(new AvatarAdapter.Callback() {
            @Override
            public void onClear() {
                Intent output = new Intent();
                // An empty image name tells the caller the avatar was cleared; no avatar index is
                // sent.
                output.putExtra(ARG_IMAGE_NAME, "");
                output.putExtra(ARG_CHAR_ID, charId);
                output.putExtra(ARG_TAG, tag);
                setResult(RESULT_OK, output);
                finish();
            }

            @Override
            public void onItemTap(int pos, int res) {
                // Removes the clear and select-image cells so the index matches AVATAR_IMG_RES:
                // tapping position 4 returns 2.
                imgPos = pos - 2;

                Intent output = new Intent();
                output.putExtra(ARG_AVATAR_ID, imgPos);
                // The image name received at launch is passed back unchanged next to the new
                // index.
                output.putExtra(ARG_IMAGE_NAME, imgName);
                output.putExtra(ARG_CHAR_ID, charId);
                output.putExtra(ARG_TAG, tag);
                setResult(RESULT_OK, output);
                finish();
            }

            @Override
            public void onSelectImage() {
                openPhotoPicker();
            }
        });
        // Selection and charId are restored only when an avatar id was passed; otherwise charId
        // stays 0 and the adapter keeps index 0 ticked.
        if (getIntent().hasExtra(ARG_AVATAR_ID)) {
            imgPos = getIntent().getIntExtra(ARG_AVATAR_ID, 0);
            imgName = getIntent().getStringExtra(ARG_IMAGE_NAME);
            charId = getIntent().getLongExtra(ARG_CHAR_ID, 0);
            adapter.setSelected(imgPos);
            adapter.setSelectedImgName(imgName);
        }
        // A caller-supplied title replaces the default title set above.
        if (getIntent().hasExtra("title")) {
            toolbar.setTitle(getIntent().getStringExtra("title"));
        }
        if (getIntent().hasExtra("tag")) {
            tag = getIntent().getLongExtra("tag", 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands each permission result to ImagePicker as well as to the framework.
        imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Chooses by SDK level: API 30 and up use the registered system picker, older versions use
     * ImagePicker with code 5847, answered in onActivityResult.
     */
    public void openPhotoPicker() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // The photo picker is available. Use it.
            launchPhotoPicker();

        } else {
            // The photo picker is not available. Use legacy gallery picker
            imagePicker.openPicker(5847);
        }
    }

}
