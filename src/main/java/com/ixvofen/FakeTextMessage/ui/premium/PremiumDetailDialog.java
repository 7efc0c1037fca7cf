/*
 * Shows a dismissible card that describes one premium feature. The icon, title and description
 * come from the PremiumDetails arrays, chosen by the feature index, and a single OK button closes
 * the card. The constructor builds the whole dialog up front, and show() and dismiss() only
 * forward to it. Nothing here starts a purchase.
 */
package com.ixvofen.FakeTextMessage.ui.premium;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.ixvofen.FakeTextMessage.R;

public class PremiumDetailDialog {
    Dialog dialog;
    TextView overline;
    ImageView img;
    TextView titleView;
    TextView subtitle;
    MaterialButton okBtn;
    Context context;

    /**
     * feature indexes PREMIUM_ICONS, PREMIUM_PAGE_TITLES and PREMIUM_DIALOG_DESCRIPTIONS, which
     * have six entries each, so only 0 to 5 have content. A null context returns before dialog is
     * created.
     */
    public PremiumDetailDialog(final Context context, int feature) {
        if (context == null) {
            return;
        }
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_premium_detail);

        // The transparent window background lets the layout's own shape show. MATCH_PARENT width
        // stretches the card across the screen, while its height follows the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        img = (ImageView) dialog.findViewById(R.id.img);
        img.setImageResource(PremiumDetails.PREMIUM_ICONS[feature]);
        titleView = (TextView) dialog.findViewById(R.id.title);
        subtitle = (TextView) dialog.findViewById(R.id.subtitle);

        okBtn = (MaterialButton) dialog.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        titleView.setText(PremiumDetails.PREMIUM_PAGE_TITLES[feature]);
        subtitle.setText(PremiumDetails.PREMIUM_DIALOG_DESCRIPTIONS[feature]);
        okBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }


    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }
}
