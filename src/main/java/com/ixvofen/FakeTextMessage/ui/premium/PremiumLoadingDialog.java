/*
 * Wraps a no-title dialog that shows a title and an optional subtitle while work is in progress,
 * and reports cancellation through Callback with the tag from the latest show. init() builds the
 * dialog, called either from the title constructors or lazily by setTitle() when the context-only
 * constructor was used. show() always hides the subtitle, so setSubtitle() must come after it for
 * the subtitle to be seen. onDestroy() dismisses and drops the dialog and context, after which
 * show() does nothing.
 */
package com.ixvofen.FakeTextMessage.ui.premium;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixvofen.FakeTextMessage.R;

public class PremiumLoadingDialog {
    Dialog dialog;
    TextView titleView;
    TextView subtitleView;
    String tag;

    Context context;

    Callback callback;

    public interface Callback {
        void onCancel(String tag);
    }

    /**
     * Leaves dialog null, so setTitle() must be called before show() or nothing appears.
     */
    public PremiumLoadingDialog(Context context) {
        if(context==null){
            return;
        }
        this.context = context;

    }

    public PremiumLoadingDialog(Context context, String title) {
        if(context==null){
            return;
        }
        this.context = context;
        init(title, null);
    }

    public PremiumLoadingDialog(Context context, String title, String subtitle) {
        if(context==null){
            return;
        }
        this.context = context;
        init(title, subtitle);
    }


    /**
     * Exceptions from dismissing are swallowed. Unlike onDestroy(), this keeps the dialog so it
     * can be shown again.
     */
    public void dismiss() {
        try {
            if (dialog != null && context != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Needs a non-null context, and each call replaces any previous dialog. A null subtitle hides
     * its view.
     */
    public void init(String title, String subtitle) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // The back key still cancels the dialog and so fires the callback, but touches outside are
        // ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(callback!=null){
                    callback.onCancel(tag);
                }
            }
        });

        dialog.setContentView(R.layout.dialog_premium_loading);
        titleView = (TextView) dialog.findViewById(R.id.title);
        titleView.setText(title);
        subtitleView = (TextView) dialog.findViewById(R.id.subtitle);
        if (subtitle != null) {
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }


    public void onDestroy() {
        if(dialog!=null) {
            dialog.dismiss();
        }
        context = null;
        dialog = null;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing before init() has built the dialog; a null subtitle hides the view instead of
     * setting empty text.
     */
    public void setSubtitle(String subtitle) {
        if (dialog != null) {
            if (subtitle == null) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(subtitle);
            }
        }
    }

    public void setTitle(String title) {
        // With no dialog yet, the first title builds one; later calls only change the text.
        if (dialog == null) {
            init(title, null);
        } else {
            titleView.setText(title);
        }
    }

    public void show() {
        show(null);
    }

    /**
     * Show dialog if it was created and has not been destroyed
     * @param tag - a tag that identifies this dialog. Can be accessed in callback
     */
    public void show(String tag) {
        // Clearing the subtitle first means a subtitle from an earlier show never carries over.
        // The tag is stored before showing, so a cancel reports this call's tag.
        setSubtitle(null);
        this.tag = tag;
        try {
            if (dialog != null && context != null) {
                    dialog.show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
