/*
 * Edits the stored conversation's name and background image, and writes both on Save. onCreate
 * loads the conversation asynchronously, fills the name field and shows a preview. A photo is
 * picked with the system photo picker on Android 11 and later, and with ImagePicker/Matisse
 * earlier; both paths end in loadPhoto. loadPhoto writes the bitmap into the "background"
 * directory under a name generated from the conversation id. Two names are tracked:
 * conversation.backgroundImageName is the pending choice, and storedBackgroundImageName is the one
 * in storage. A pick that is replaced before saving has its file removed at once. On a successful
 * update, Save deletes the stored file when it was replaced or cleared, then closes.
 */
package com.ixvofen.FakeTextMessage.ui.customiseChat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.ixvofen.FakeTextMessage.OnEventListener;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.Utils;
import com.ixvofen.FakeTextMessage.dao.PrefDao;
import com.ixvofen.FakeTextMessage.entities.Conversation;
import com.ixvofen.FakeTextMessage.helpers.ImageHelper;
import com.ixvofen.FakeTextMessage.helpers.ImagePicker;
import com.ixvofen.FakeTextMessage.listeners.OnDoneListener;
import com.ixvofen.FakeTextMessage.repositories.ConversationRepository;
import com.zhihu.matisse.Matisse;

import java.util.List;
import java.util.Objects;

public class CustomiseChatActivity extends AppCompatActivity {
    Activity activity;
    /**
     * These options are shared by every preview load: a 200x200 center crop that shows img_bg
     * while loading or on error.
     */
    RequestOptions placeholderOptions;

    PrefDao prefDao;
    MaterialButton saveBtn;
    TextInputLayout chatNameTextView;
    ConversationRepository conversationRepo;
    /**
     * Stays null until getConversation succeeds; the Save and loadPhoto paths check for that.
     */
    Conversation conversation;
    // The background the stored conversation names; its file goes only when Save stores another.
    String storedBackgroundImageName;
    ImageView closeBtn;
    ImagePicker imagePicker;
    ImageView backImage;
    MaterialButton deleteBackBtn;


    /**
     * No extras are sent; the conversation comes from the repository's getConversation, which
     * takes no id.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, CustomiseChatActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customise_chat);

        activity = this;
        conversationRepo = new ConversationRepository(getApplication());
        prefDao = new PrefDao(activity);
        imagePicker = new ImagePicker(activity);

        placeholderOptions = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(200, 200)
                .placeholder(R.drawable.img_bg)
                .error(R.drawable.img_bg);


        closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        saveBtn = findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The name is read from the field only when Save is pressed. The screen closes
                // only on a successful update and stays open on failure. Before the conversation
                // has loaded there is nothing to save.
                if (conversation == null) return;
                conversation.name = chatNameTextView.getEditText().getText().toString();


                // The update carries the name together with whatever background name is in memory.
                // A new pick or a cleared background is persisted here or not at all.
                conversationRepo.updateConversation(conversation, new OnEventListener<Long>() {
                    @Override
                    public void onSuccess(Long object) {
                        // For example, if the stored name is "a" and the user picked a new image,
                        // "a" is deleted; a cleared background ("") also deletes "a". An unchanged
                        // name or an empty stored name deletes nothing.
                        if (!TextUtils.isEmpty(storedBackgroundImageName) && !storedBackgroundImageName.equals(conversation.backgroundImageName))
                            new ImageHelper(activity).setFileName(storedBackgroundImageName).setDirectoryName("background").deleteFile();
                        finish();
                    }

                    @Override
                    public void onFailure(String e) {

                    }
                });
            }
        });

        deleteBackBtn = findViewById(R.id.deleteBackBtn);
        deleteBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is cleared in memory only; it reaches storage on Save, which then
                // deletes the image file.
                conversation.backgroundImageName = "";

                // Only the preview changes. The image file stays on disk until Save.
                Glide.with(activity)
                        .load(R.drawable.img_bg)
                        .apply(placeholderOptions)
                        .into(backImage);
                deleteBackBtn.setVisibility(View.GONE);
            }
        });
        chatNameTextView = findViewById(R.id.contactNameTextView);
        backImage = findViewById(R.id.backImage);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPhotoPicker();
            }
        });

        conversationRepo.getConversation(new OnEventListener<Conversation>() {
            @Override
            public void onSuccess(Conversation optionalConversation) {
                // The load is asynchronous, so results that arrive after the activity is gone are
                // dropped.
                if (!Utils.isContextValid(activity)) return;


                    conversation = optionalConversation;
                    // This is a snapshot of the persisted name. Save and loadPhoto compare the
                    // pending name against it.
                    storedBackgroundImageName = conversation.backgroundImageName;

                    chatNameTextView.getEditText().setText(conversation.name);

                    RequestBuilder<Drawable> drawableRequestBuilder;
                    // Only a stored image offers the delete button. Otherwise the placeholder
                    // drawable is loaded as the image itself.
                    if (conversation.hasBackImg() ) {
                        deleteBackBtn.setVisibility(View.VISIBLE);
                        drawableRequestBuilder = Glide.with(activity)
                                .load(conversation.getBackImageFile(activity));
                    } else {
                        deleteBackBtn.setVisibility(View.GONE);
                        drawableRequestBuilder = Glide.with(activity)
                                .load(R.drawable.img_bg);
                    }
                    drawableRequestBuilder
                            .apply(placeholderOptions)
                            .into(backImage);
            }

            @Override
            public void onFailure(String e) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarded so ImagePicker can carry on once storage permission is answered.
        imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {

            // request code passed to the image picker
            case 5847:
                if (data != null) {

                    List<Uri> mSelected = Matisse.obtainResult(data);
                    // Only the first selected URI is used; an empty selection is ignored.
                    if(mSelected.size()==0)return;

                    loadPhoto(mSelected.get(0));
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void openPhotoPicker() {

        // Android 11 (API 30) and later use the system photo picker, whose result arrives in the
        // pickMedia callback rather than onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            launchPhotoPicker();
            return;
        }
        imagePicker.openPicker(5847);
    }


    /**
     * Registered in a field initializer, because registerForActivityResult must be called before
     * the activity is started.
     */
    private ActivityResultLauncher<PickVisualMediaRequest> pickMedia =
            registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
                // Callback is invoked after the user selects a media item or closes the
                // photo picker.
                if (uri != null) {
                    Log.d("PhotoPicker", "Selected URI: " + uri);
                    loadPhoto(uri);
                } else {
                    Log.d("PhotoPicker", "No media selected");
                }
            });

    public void launchPhotoPicker() {

        pickMedia.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }

    public void loadPhoto(Uri uri) {
        // Glide decodes the photo toward a 1000-pixel target, so large photos are not stored at
        // full resolution.
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .override(1000);

        Glide.with(activity).asBitmap()
                .apply(options)
                .load(uri)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // Both the Glide load and the save are asynchronous, so the activity or
                        // the loaded conversation may not exist when they finish.
                        if (!Utils.isContextValid(activity)) return;
                        if (conversation == null) return;

                        //save the bitmap in internal storage; an earlier pick that was not saved goes
                        if (!Objects.equals(conversation.backgroundImageName, storedBackgroundImageName))
                            conversation.deleteBackImgFile(getApplicationContext());
                        // The pending name is set before the file is written. Save compares this
                        // name with storedBackgroundImageName to decide which file to delete.
                        conversation.backgroundImageName = Conversation.genFileName(conversation.id);

                        new ImageHelper(getApplication().getBaseContext())
                                .setFileName(conversation.backgroundImageName)
                                .setDirectoryName("background")
                                .saveAsync(bitmap, new OnDoneListener() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        if (!Utils.isContextValid(activity)) return;

                                        // The preview is read back from the saved file only after
                                        // the write finishes, so it shows what Save will keep.
                                        Glide.with(activity)
                                                .load(conversation.getBackImageFile(activity))
                                                .apply(placeholderOptions)
                                                .into(backImage);
                                        deleteBackBtn.setVisibility(View.VISIBLE);
                                    }

                                });
                    }
                });


    }


}
