/*
 * Requests WRITE_EXTERNAL_STORAGE for an activity and calls a listener with a caller-supplied tag
 * once the user grants it. askPermission stores the tag and either shows an explanation dialog or
 * requests directly. The activity must forward its permission result to
 * onRequestPermissionsResult, which matches the request code and, on a grant, passes the tag to
 * onSuccess.
 */
package com.ixvofen.FakeTextMessage.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixvofen.FakeTextMessage.listeners.OnDoneListener;

import java.util.Random;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class ReadStoragePermission {
    /**
     * The constructor overwrites this with a value from 1 to 8000, so each instance reacts only to
     * results for its own requests.
     */
    int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 846;
    Activity activity;
    OnDoneListener<Object> onPermissionGranted;
    /**
     * Replaced on each askPermission call, so with overlapping requests the callback receives the
     * most recent tag.
     */
    Object tag;

    public ReadStoragePermission(Activity a, OnDoneListener<Object> onPermissionGranted) {
        activity = a;
        this.onPermissionGranted = onPermissionGranted;
        // nextInt(8000) yields 0 to 7999, and adding 1 shifts the range to 1 to 8000.
        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = new Random().nextInt(8000)+1;
    }

    public void askPermission(Object tag) {
        this.tag = tag;
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {


            // Only the positive button requests the permission; the negative button has no
            // handler, so it requests nothing.
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity).backgroundColor(ContextCompat.getColor(activity , 2131099744)).title(2131886083).content(2131886081).positiveText(2131886080).negativeText(2131886082).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

                }
            });
            dialogBuilder.show();

        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);


        }

    }

    public boolean isPermissionGranted() {
        return ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Drops the activity reference; askPermission and isPermissionGranted both use it, so they are
     * not to be called after this.
     */
    public void onDestroy() {
        activity = null;
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted.onSuccess(tag);
            }
        }
    }


}
