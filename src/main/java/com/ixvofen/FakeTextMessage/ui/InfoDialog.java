/*
 * Wraps a title-less Dialog that shows a white-tinted icon, a title, an optional subtitle and an
 * OK button. Every constructor goes through init. The int variants resolve string resources first,
 * and all but the last use the ic_info_24px icon with no callback. Cancelling and pressing OK both
 * report the stored tag to the Callback. dismiss() clears the dialog and context, so the same
 * instance shows nothing afterwards.
 */
package com.ixvofen.FakeTextMessage.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.ixvofen.FakeTextMessage.R;

public class InfoDialog {
    Dialog dialog;
    Context context;
    ImageView img;
    TextView titleView, subtitleView;
    MaterialButton okBtn;
    Callback callback;
    Object tagObj;
    int imgRes;


    public InfoDialog(@NonNull Context context, int titleText, int subtitleText) {
        init(context, context.getString(titleText), context.getString(subtitleText), R.drawable.ic_info_24px, null, null);
    }

    public InfoDialog(@NonNull Context context, int titleText, int subtitleText, int imgRes) {
        init(context, context.getString(titleText), context.getString(subtitleText), imgRes, null, null);
    }

    public InfoDialog(@NonNull Context context, String titleText, String subtitleText) {
        init(context, titleText, subtitleText, R.drawable.ic_info_24px, null, null);
    }

    public InfoDialog(@NonNull Context context, String titleText, String subtitleText, int imgRes, Callback cancelCallback, Object tag) {
        init(context, titleText, subtitleText, imgRes, cancelCallback, tag);
    }


    /**
     * The callback, tag and image are stored even when context is null, but then no dialog is
     * built and show() returns without doing anything.
     */
    private void init(Context context, String titleText, String subtitleText, int imgRes, Callback cancelCallback, Object tag) {
        this.callback = cancelCallback;
        this.tagObj = tag;
        this.imgRes = imgRes;
        if (context == null) return;
        this.context = context;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The cancel listener and the OK button both report tagObj. Dialog.dismiss() does not
        // count as a cancel, so pressing OK fires the callback only once.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (cancelCallback != null) cancelCallback.onCancel(tagObj);
            }
        });
        dialog.setContentView(R.layout.dialog_info);

        img = dialog.findViewById(R.id.img);
        img.setImageResource(imgRes);
        // The SRC_IN tint keeps the icon's shape but paints it entirely in white.
        img.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
        titleView = dialog.findViewById(R.id.title);
        titleView.setText(titleText);
        okBtn = dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelCallback != null) cancelCallback.onCancel(tagObj);
                dismiss();
            }
        });
        subtitleView = dialog.findViewById(R.id.subtitle);
        // Only the String constructors can pass a null subtitle, and a null subtitle hides the
        // view.
        if (subtitleText == null) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(subtitleText);
        }


    }


    /**
     * Clearing context turns later show() calls into no-ops. Exceptions thrown while dismissing
     * are ignored.
     */
    public void dismiss() {
        try {
            if (dialog != null) dialog.dismiss();
            this.context = null;
            dialog = null;
        } catch (Exception e) {

        }
    }

    /**
     * Turns off cancelling by back and by touching outside, which leaves OK as the way to close.
     * The dialog must exist, and it is null when init got no context or after dismiss.
     */
    public void setNotCancelable() {
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        try {
            if (context == null) return;
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Receives the tag passed at construction, which may be null. It is called from the cancel
     * listener and from the OK button.
     */
    public interface Callback {
        void onCancel(Object tag);
    }


}
