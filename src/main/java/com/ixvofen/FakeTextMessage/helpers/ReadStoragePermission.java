package com.ixvofen.FakeTextMessage.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.b_2;

import com.ixvofen.FakeTextMessage.listeners.OnDoneListener;

import java.util.Random;

import v0.f_2;

/**
 * Requests WRITE_EXTERNAL_STORAGE. The result only arrives if the activity forwards
 * onRequestPermissionsResult to this instance.
 */
public class ReadStoragePermission {
    int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 846;
    Activity activity;
    OnDoneListener<Object> onPermissionGranted;
    Object tag;

    public ReadStoragePermission(Activity a, OnDoneListener<Object> onPermissionGranted) {
        activity = a;
        this.onPermissionGranted = onPermissionGranted;
        // Replaces the initial 846 with a random code from 1 to 8000, so results can be matched to
        // this instance.
        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = new Random().nextInt(8000)+1;
    }

    public void askPermission(Object tag) {
        // The tag is returned to the listener on grant. A later call overwrites it.
        this.tag = tag;
        if (b_2.x(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {


            // The request is sent only from the dialog's callback.
            f_2.d_2 dialogBuilder = new f_2.d_2(activity).a(androidx.core.content.b_2.c(activity , 2131099744)).t(2131886083).e(2131886081).q(2131886080).n(2131886082).p(new f_2.i_2() {
                @Override
                public void a(f_2 dialog, v0.b_2 which) {
                    b_2.u(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

                }
            });
            dialogBuilder.s();

        } else {
            b_2.u(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);


        }

    }

    public boolean isPermissionGranted() {
        return androidx.core.content.b_2.a(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * After this, askPermission and isPermissionGranted must not be called, since activity is
     * null.
     */
    public void onDestroy() {
        activity = null;
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // On denial or cancellation the listener is not called.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted.onSuccess(tag);
            }
        }
    }


}
