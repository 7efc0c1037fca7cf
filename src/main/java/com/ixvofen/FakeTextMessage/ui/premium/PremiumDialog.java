/*
 * Prompts the user to buy a premium feature. The constructor reports the opening to analytics and
 * builds a dialog with the feature's icon and text. It also wires a cancel button that dismisses
 * the dialog and an upgrade button that opens PremiumActivity for the same feature. The static
 * show() creates a fresh instance on each call. dismiss() clears both the dialog and the context,
 * so an instance cannot be shown again after it.
 */
package com.ixvofen.FakeTextMessage.ui.premium;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.ixvofen.FakeTextMessage.Analytics;
import com.ixvofen.FakeTextMessage.R;

public class PremiumDialog {
    Dialog dialog;
    TextView overline;
    ImageView img;
    TextView titleView;
    TextView subtitle;
    MaterialButton cancelBtn;
    MaterialButton goPremiumBtn;

    Context context;
    Analytics analytics;

    /**
     * The analytics event uses PREMIUM_TAGS[feature] and is sent before the context is checked.
     * The dialog arrays used below only cover features 0 to 5.
     */
    public PremiumDialog(Context context, int feature) {
        analytics = new Analytics(context);
        analytics.premiumOpened(PremiumDetails.PREMIUM_TAGS[feature]);

        if(context==null){
            return;
        }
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
        dialog.setContentView(R.layout.dialog_premium);

        cancelBtn = (MaterialButton) dialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        goPremiumBtn = (MaterialButton) dialog.findViewById(R.id.upgradeBtn);
        // The upgrade click leaves this dialog open while PremiumActivity starts, and it passes on
        // the feature given to the constructor.
        goPremiumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PremiumActivity.openActivity(context, feature);
            }
        });
        img = (ImageView) dialog.findViewById(R.id.img);
        img.setImageResource(PremiumDetails.PREMIUM_ICONS[feature]);
        titleView = (TextView) dialog.findViewById(R.id.title);
        subtitle = (TextView) dialog.findViewById(R.id.subtitle);

        // The title view gets the longer description string rather than the page title, and the
        // subtitle view is looked up but not filled here.
        titleView.setText(PremiumDetails.PREMIUM_DIALOG_DESCRIPTIONS[feature]);
        overline = (TextView) dialog.findViewById(R.id.overline);
        overline.setText(R.string.premium_feature);
    }

    /**
     * Opens a premium dialog that will prompt the user to purchase a premium feature
     *
     * @param context - used to open the premium activity
     * @param feature - indicates which premium feature is being accessed and is in line with Premium features constants
     */
    public static void show(Context context, int feature) {
        PremiumDialog premiumDialog = new PremiumDialog(context, feature);
        premiumDialog.show();
    }


    /**
     * dismiss dialog
     */
    public void dismiss() {
        if(dialog!=null) {
            dialog.dismiss();
        }
        context = null;
        dialog = null;

    }

    /**
     * Show dialog if it was created and has not been dismissed
     */
    public void show() {
        // Both checks are needed: dialog is null when the constructor got a null context, and both
        // fields are null after dismiss().
        if (dialog != null && context != null) {
            dialog.show();
        }
    }
}
