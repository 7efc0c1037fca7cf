/*
 * Edits the contact details and profile picture kept for the app. Name and number come from
 * PreferenceStore and are written back on save, which returns RESULT_OK and closes the screen. The
 * picture is stored as images/profile.png through ImageSaver: it is loaded in onCreate, chosen
 * through the photo picker with request code 233, cropped by Glide in onActivityResult, then shown
 * and stored by saveProfileImage. profileBitmap holds the current picture and decides whether a
 * tap on the image picks a new one or removes it.
 */
package com.ixvofen.FakeTextMessage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.ixvofen.FakeTextMessage.AnalyticsLogger;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.helpers.BitmapTransformer;
import com.ixvofen.FakeTextMessage.helpers.ImageSaver;
import com.ixvofen.FakeTextMessage.models.ContactInfo;
import com.ixvofen.FakeTextMessage.storage.PreferenceStore;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

public class SetContactActivity extends AppCompatActivity {
    Activity activity;
    Toolbar toolbar;
    TextInputLayout nameInput;
    TextInputLayout numberInput;
    ImageView profileImage;
    Bitmap profileBitmap;
    /**
     * One transformer serves both the image loaded at start and each newly picked image.
     */
    BitmapTransformer bitmapTransformer = new BitmapTransformer();
    PreferenceStore contactStore;
    AnalyticsLogger analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_contact);
        contactStore = new PreferenceStore(this);
        activity = this;
        analytics = new AnalyticsLogger(this);

        //Add toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getString(R.string.title_activity_set_contact));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //On save clicked
        MaterialButton addBtn = findViewById(R.id.save_btn);
        // nameInput and numberInput are looked up further down in onCreate, which finishes before
        // any tap can reach this listener.
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Log event
                analytics.logSetContactDetails();
                //Get inputs
                ContactInfo contactInfo = new ContactInfo();
                contactInfo.name = nameInput.getEditText().getText().toString();
                contactInfo.number = numberInput.getEditText().getText().toString();
                contactStore.saveContactInfo(contactInfo);
                // Lets the caller know the stored contact was just written.
                setResult(RESULT_OK);
                finish();
            }
        });

        //Set inputs from params
        nameInput = findViewById(R.id.contact_name_input);
        numberInput = findViewById(R.id.contact_number_input);
        // Prefills the fields so saving without edits writes back the same values.
        ContactInfo defaultInfo = contactStore.getContactInfo();
        nameInput.getEditText().setText(defaultInfo.name);
        numberInput.getEditText().setText(defaultInfo.number);

        //On profile image clicked
        profileImage = findViewById(R.id.profile_image);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null bitmap means a picture exists, so the tap removes it from screen,
                // memory and storage; otherwise it opens the picker with request code 233, which
                // onActivityResult matches.
                if (profileBitmap != null) {
                    //Remove profile image
                    profileBitmap = null;
                    ImageSaver imageSaver = new ImageSaver(activity)
                            .setFileName("profile.png")
                            .setDirectoryName("images");
                    imageSaver.deleteImage();
                    profileImage.setImageResource(R.drawable.ic_account_circle_grey_24dp);
                } else PhotoPicker.builder().a(1).b(false).a(false).c(false).start(activity, 233);
            }
        });

        //Load profile image
        ImageSaver imageSaver = new ImageSaver(activity)
                .setFileName("profile.png")
                .setDirectoryName("images");
        // Runs on every create; a null result leaves the layout's default image in place.
        profileBitmap = imageSaver.loadBitmap();
        if (profileBitmap != null) {
            profileImage.setImageBitmap(bitmapTransformer.transform(profileBitmap));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick returns here and leaves the current picture unchanged.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 233: {
                if (intent == null) {
                    return;
                }

                // A missing intent, a missing list and an empty list all end quietly below.
                ArrayList<String> photos =
                        intent.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos == null) {
                    return;
                }
                if (photos.size() == 0) {
                    return;
                }

                // Only the first selected path is used.
                Uri imageUri = Uri.fromFile(new File(photos.get(0)));

                // Glide crops to the centre and scales to 200 by 200 pixels before the bitmap is
                // delivered.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .override(200, 200);

                // The load runs asynchronously; saveProfileImage is called only when a bitmap is
                // ready, so a failed load changes nothing.
                Glide.with(activity)
                        .asBitmap()
                        .apply(options)
                        .load(imageUri)
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                saveProfileImage(resource);
                            }


                        });

                break;
            }
        }

    }

    /**
     * Displays a transformed mutable copy while keeping the untransformed bitmap in profileBitmap
     * and on disk, so later loads start from the plain image and the next tap on the picture
     * removes it. Uses the same images/profile.png name that onCreate loads and the remove tap
     * deletes.
     */
    public void saveProfileImage(Bitmap resource) {
        Bitmap result = resource.copy(resource.getConfig(), true);
        result = bitmapTransformer.transform(result);
        profileImage.setImageBitmap(result);
        profileBitmap = resource;

        //Save
        ImageSaver imageSaver = new ImageSaver(getApplication().getBaseContext())
                .setFileName("profile.png")
                .setDirectoryName("images");
        imageSaver.saveBitmap(resource);
    }


}
