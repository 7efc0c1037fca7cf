/*
 * Presents the monthly and yearly subscription offers and starts a purchase for whichever button
 * is tapped. A PremiumManager created at the end of onCreate delivers the item list to
 * onSkuDetailsLoaded, which writes prices onto the two buttons and computes a struck-through
 * yearly figure from the monthly price. onResume asks the manager to refresh purchases each time
 * the screen returns, and onDestroy releases it.
 */
package com.ixvofen.FakeTextMessage.ui;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.h;
import com.google.android.material.button.MaterialButton;
import com.ixvofen.FakeTextMessage.AppConstants;
import com.ixvofen.FakeTextMessage.CurrencyFormatter;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.helpers.PremiumManager;

import java.util.List;

public class PremiumActivity extends Activity {
    PremiumManager billingManager;
    Activity activity;
    MaterialButton monthlyButton;
    MaterialButton yearlyButton;
    ImageView closeButton;
    TextView yearlyPriceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        activity = this;

        //Strike through the undiscounted yearly price
        yearlyPriceView = findViewById(R.id.price_yearly);
        // OR-ing keeps the flags the view already has and only adds strike-through.
        yearlyPriceView.setPaintFlags(yearlyPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        //Close button
        closeButton = findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Subscribe yearly
        yearlyButton = findViewById(R.id.yearly_btn);
        yearlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // billingManager is read when the button is tapped, so assigning it further down
                // in onCreate is enough; the string is the same id the switch below matches.
                billingManager.launchPurchase("premium_yearly");
            }
        });

        //Subscribe monthly
        monthlyButton = findViewById(R.id.monthly_btn);
        monthlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingManager.launchPurchase("premium_monthly");
            }
        });


        billingManager = new PremiumManager(this, new PremiumManager.PremiumListener() {
            @Override
            public void onPremiumChecked(boolean purchased) {

            }

            @Override
            public void onSkuDetailsLoaded(List<h> skuDetailsList) {

                //Show prices
                for (h skuDetails : skuDetailsList) {
                    String sku = skuDetails.a();

                    // Ids other than the two cases are ignored, and a button keeps its layout text
                    // until its item arrives.
                    switch (sku) {
                        case ("premium_monthly"): {
                            //Calculate normal price without discount
                            float yearlyPrice = (float) (skuDetails.d() * 12) / 1000000;
                            String priceFixed = CurrencyFormatter.formatCurrency(yearlyPrice, skuDetails.e());
                            // This view is only written from the monthly item, so it keeps its
                            // layout text if that item is absent.
                            yearlyPriceView.setText(priceFixed);

                            // "\n\r" breaks the price and the label onto separate lines of the
                            // button.
                            monthlyButton.setText(skuDetails.c() + "\n\r" + getString(R.string.premium_monthly));
                            if (AppConstants.debugMode)
                                Log.d("BILLING", "price:" + skuDetails.c() + "  json:" + skuDetails.toString());
                            break;
                        }
                        case ("premium_yearly"): {
                            yearlyButton.setText(skuDetails.c() + "\n\r" + getString(R.string.premium_yearly));
                            if (AppConstants.debugMode)
                                Log.d("BILLING", "price:" + skuDetails.c() + "  json:" + skuDetails.toString());
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingManager.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        billingManager.refreshPurchases();
    }
}
