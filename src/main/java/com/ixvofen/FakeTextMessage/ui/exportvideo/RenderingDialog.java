package com.ixvofen.FakeTextMessage.ui.exportvideo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.listeners.OnDoneListener;
import com.skydoves.progressview.ProgressView;

/**
 * Wraps a non-cancelable progress dialog with a title, a progress view and a cancel button; the
 * button forwards to the onCancel listener and leaves dismissal to its owner. With a null context
 * nothing is built, and show, dismiss and setProgress then do nothing. onDestroy drops the dialog
 * and context; a later setTitle tries to build a new dialog.
 */
public class RenderingDialog {
    Context context;
    Dialog dialog;
    ProgressView progress;
    TextView titleView;
    ImageView gif;
    MaterialButton cancel;
    OnDoneListener onCancel;

    public RenderingDialog(Context context, String title, OnDoneListener onCancel) {
        this.onCancel = onCancel;
        // The listener is stored first, so it is kept even when no dialog is built.
        if (context == null)
            return;
        this.context = context;
        init(title);
    }

    public void dismiss() {
        try {
            if (dialog != null && context != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public void init(String title) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close it; the cancel button is the only way a
        // user can leave.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_rendering);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        gif = dialog.findViewById(R.id.gif);
        titleView = dialog.findViewById(R.id.name);
        titleView.setText(title);
        progress = dialog.findViewById(R.id.progress);
        cancel = dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives null as its value; in the export screen it cancels the
                // renderers.
                onCancel.onSuccess(null);
            }
        });
    }

    public void onDestroy() {
        if (dialog != null)
            dialog.dismiss();
        if (progress != null)
            progress = null;
        context = null;
        dialog = null;
    }

    public void setProgress(int prog) {
        // No progress view exists without a built dialog or after onDestroy.
        if (progress != null)
            progress.setProgress(prog);
    }

    /**
     * Builds the dialog when none exists yet; otherwise it only changes the text.
     */
    public void setTitle(String title) {
        if (dialog == null)
            init(title);
        else
            titleView.setText(title);
    }

    public void show() {
        // Each showing starts the bar at zero, so progress from an earlier render is not
        // displayed.
        setProgress(0);
        if (dialog != null && context != null) {
            dialog.show();
        }

    }
}
