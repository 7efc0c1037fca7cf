/*
 * Shows a dialog that cannot be cancelled, holding a pie that shrinks over 1.5 seconds; when time
 * runs out it calls the callback's onShowAd with the stored tag and dismisses itself. The
 * countdown starts when the object is built, not when show() is called. init records the start
 * time and posts the first tick, and each tick reposts itself every 50 ms until time runs out or
 * isStopped is set. dismiss() clears context and dialog, so a later show() on the same instance
 * returns at once.
 */
package com.ixvofen.FakeTextMessage.ui.adDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Window;

import com.ixvofen.FakeTextMessage.R;

public class InterstitialAdDialog {
    Dialog dialog;
    Context context;
    PieCountdown pie;
    Callback callback;
    Object tagObj;
    final int DURATION_MS=1500;
    public long startCountdownTime;

    public interface Callback {
        public void onShowAd(Object tag);
    }

    public InterstitialAdDialog(Context context, Callback callback,Object tag) {
        init(context, callback,tag);
    }

    private void init(Context context, Callback callback,Object tagObj) {
        this.callback = callback;
        this.tagObj=tagObj;
        // With no context no dialog is built and no countdown is posted, so show() later returns
        // without doing anything.
        if (context == null)
            return;
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_ad);
        pie = (PieCountdown) dialog.findViewById(R.id.pie);
        startCountdownTime = System.currentTimeMillis();
        pieCountdown.postDelayed(countdownRunnable, 50);
    }

    public static void show(Context context, Callback callback,Object tag) {
        new InterstitialAdDialog(context,callback,tag).show();
    }

    public void dismiss() {
        try {
            if (dialog != null)
                dialog.dismiss();
            isStopped=true;
            context = null;
            dialog = null;
        } catch (Exception e) {
        }
    }

    public void setNotCancelable() {
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    Boolean isStopped=false;

    Handler pieCountdown = new Handler();
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (isStopped)
                return;
            long currentTime = System.currentTimeMillis();
            long remainingDuration = DURATION_MS - (currentTime - startCountdownTime);
            if(remainingDuration>0){
                // Share of time left as 0 to 100, e.g. 600 ms elapsed leaves 900 ms, giving 60,
                // which the pie draws as a 216 degree wedge.
                float percentage=100*(float)(remainingDuration)/DURATION_MS;
                pie.setPercent(percentage);
                pieCountdown.postDelayed(countdownRunnable, 50);
            }else {
                callback.onShowAd(tagObj);
                dismiss();
            }
        }
    };

    public void show() {
        try {
            if (context == null)
                return;
            isStopped=false;
            dialog.show();
        } catch (Exception e) {
        }
    }

}
