/*
 * Opens a single-image picker built with Matisse, after making sure read access to external
 * storage is granted. When openPicker finds the permission missing, it stores the wanted request
 * code and lets checkPermission start the request. The hosting activity must forward its
 * permission result to onRequestPermissionsResult, which then reopens the picker with the stored
 * code. The picked image comes back through the activity's result callback under that code.
 */
package com.ixvofen.FakeTextMessage.helpers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

public class ImagePicker {
    /**
     * This request code is sent with the read-storage request and matched again in
     * onRequestPermissionsResult.
     */
    static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 254;
    Activity activity;
    /**
     * Set when openPicker had to wait for the permission, so that a later grant knows to open the
     * picker.
     */
    boolean showPicker=false;
    int requestCode;

    public ImagePicker(Activity activity){
        this.activity=activity;
    }

    /**
     * Returns true only when the permission is already held. Otherwise it starts the request,
     * first showing an explanation dialog when the system says one is due, and returns false
     * because the answer arrives later.
     */
    public static boolean checkPermission(final Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(2131886083)
                        .setMessage(2131886081)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                // The request starts only when the user taps OK; dismissing the
                                // dialog any other way leaves the permission unrequested.
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();


            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
            return false;
        } else {
            return true;
        }

    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Opens the picker only if openPicker was the one waiting, and reuses the
                    // request code it saved.
                    if (showPicker){
                        openPicker(this.requestCode);
                    }
                }
                return;
            }
        }
    }

    public void openPicker(int requestCode){
        if (!checkPermission(activity)){
            showPicker=true;
            this.requestCode=requestCode;
            return;
        }
        // Configured for one image with no numbering and no preview, orientation restricted with
        // the value 1, and Glide loading thumbnails; the choice is delivered to the activity under
        // requestCode.
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .countable(false)
                .maxSelectable(1)
                .showPreview(false)
                .restrictOrientation(1)
                .imageEngine(new GlideEngine())
                .forResult(requestCode);

    }
}
