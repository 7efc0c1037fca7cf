package com.ixvofen.FakeTextMessage.ui.premium;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.ixvofen.FakeTextMessage.R;

/**
 * Prompt to buy a feature, with watching an ad as a third choice. feature must be 0 to 5 to index
 * the icon and description arrays.
 */
public class PremiumRewardDialog {
    Dialog dialog;
    TextView overline;
    ImageView img;
    TextView titleView;
    TextView subtitle;
    MaterialButton cancelBtn;
    MaterialButton goPremiumBtn;
    MaterialButton rewardBtn;
    Context context;

    Callback callback;

    public PremiumRewardDialog(final Context context, int feature, String rewardText, Callback callback) {
        // With a null context nothing is built and the callback is not stored, so show() does
        // nothing.
        if (context == null) {
            return;
        }
        // The reward button calls this without a null check, so a non-null callback is required.
        this.callback = callback;
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.setContentView(R.layout.dialog_premium_reward);

        cancelBtn = (MaterialButton) dialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        goPremiumBtn = (MaterialButton) dialog.findViewById(R.id.upgradeBtn);
        goPremiumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the reward and cancel buttons, this leaves the dialog open.
                PremiumActivity.openActivity(context, feature);
            }
        });

        rewardBtn = (MaterialButton) dialog.findViewById(R.id.rewardBtn);
        rewardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onWatchAd() runs while the dialog is still showing. dismiss() then clears
                // context and dialog.
                callback.onWatchAd();
                dismiss();
            }
        });
        rewardBtn.setText(rewardText);
        img = (ImageView) dialog.findViewById(R.id.img);
        img.setImageResource(PremiumDetails.PREMIUM_ICONS[feature]);
        titleView = (TextView) dialog.findViewById(R.id.title);
        subtitle = (TextView) dialog.findViewById(R.id.subtitle);

        titleView.setText(PremiumDetails.PREMIUM_DIALOG_DESCRIPTIONS[feature]);
        overline = (TextView) dialog.findViewById(R.id.overline);
        overline.setText(R.string.premium_feature);
    }

    /**
     * Opens a premium dialog that will prompt the user to purchase a premium feature. Includes an option to watch an ad as an alternative to premium
     *
     * @param context   - used to open the premium activity
     * @param feature   - indicates which premium feature is being accessed and is in line with Premium features constants
     * @param rewardBtnText - text to show on the reward button
     * @param callback  - response callback
     */
    public static void show(Context context, int feature, String rewardBtnText, Callback callback) {
        PremiumRewardDialog premiumRewardDialog = new PremiumRewardDialog(context, feature, rewardBtnText, callback);
        premiumRewardDialog.show();
    }


    /**
     * dismiss dialog
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Nulling both makes the instance single-use, and a later show() is a no-op.
        context = null;
        dialog = null;

    }

    /**
     * Show dialog if it was created and has not been dismissed
     */
    public void show() {
        if (dialog != null && context != null) {
            dialog.show();
        }
    }

    public interface Callback {
        void onWatchAd();
    }

}
