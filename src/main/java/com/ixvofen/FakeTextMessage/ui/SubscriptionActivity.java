/*
 * Shows the user's current subscription, taken from PremiumManager.getActivePurchase. A
 * PremiumManager created in onCreate reports through onPremiumChecked, which runs refreshDetails
 * to fill the name and code views, and onResume asks it to refresh purchases. When no active
 * purchase exists the screen opens the Play Store subscriptions page and closes itself, and the
 * resubscribe button leads to PremiumActivity.
 */
package com.ixvofen.FakeTextMessage.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.f;
import com.android.billingclient.api.h;
import com.google.android.material.button.MaterialButton;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.helpers.PremiumManager;

import java.util.List;

public class SubscriptionActivity extends AppCompatActivity {
    PremiumManager billingManager;
    Activity activity;
    f purchase;

    TextView membershipNameView;
    TextView codeView;
    TextView cancelledDescView;
    MaterialButton resubscribeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        activity = this;

        //Add toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Enable back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        membershipNameView = findViewById(R.id.membership_name);
        codeView = findViewById(R.id.code);
        cancelledDescView = findViewById(R.id.cancelled_desc);
        resubscribeButton = findViewById(R.id.re_subscribe_btn);
        resubscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PremiumActivity.class);
                startActivity(intent);
            }
        });

        MaterialButton detailsBtn = findViewById(R.id.details_btn);
        detailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        billingManager = new PremiumManager(this, new PremiumManager.PremiumListener() {
            @Override
            public void onPremiumChecked(boolean purchased) {
                // The purchased flag is not used; refreshDetails re-reads the active purchase
                // itself.
                refreshDetails();
            }

            @Override
            public void onSkuDetailsLoaded(List<h> skuDetailsList) {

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
        // Runs on first start as well as every return, so details are rebuilt after a visit to the
        // Play page or PremiumActivity.
        billingManager.refreshPurchases();
    }

    //Open purchase subscription page in google play
    public void openSubscriptionsForPurchase(f purchase) {
        //Open Subscription page in app store
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + purchase.c() + "&package=" + this.purchase.b()));
        // The package part comes from the field, not the argument, so refreshDetails must have set
        // purchase before this runs.
        startActivity(i);
    }

    public void refreshDetails() {
        purchase = PremiumManager.getActivePurchase(this);
        // Without an active purchase there is nothing to show, so the user is sent to the Play
        // page and this screen closes; the return keeps the code below from dereferencing null.
        if (purchase == null) {
            openSubscriptionsPage();
            finish();
            return;
        }
        // Shows the resubscribe prompt when e() is false, except for premium_upgrade; this method
        // only makes these views visible and does not hide them on a later call.
        if (!purchase.e()&&!purchase.c().equals("premium_upgrade")) {
            resubscribeButton.setVisibility(View.VISIBLE);
            cancelledDescView.setVisibility(View.VISIBLE);
        }

        // Chooses the display name by the id string from c(); premium_upgrade shows fixed legacy
        // text instead of a(), and any other id is shown as it is.
        if (purchase.c().equals("premium_monthly")) {
            membershipNameView.setText(getString(R.string.premium_monthly_name));
            codeView.setText(purchase.a());
        } else if (purchase.c().equals("premium_yearly")) {
            membershipNameView.setText(getString(R.string.premium_yearly_name));
            codeView.setText(purchase.a());
        } else if (purchase.c().equals("premium_upgrade")) {
            membershipNameView.setText(getString(R.string.premium_legacy));
            codeView.setText(getString(R.string.premium_legacy_desc));
        } else {
            membershipNameView.setText(purchase.c());
            codeView.setText(purchase.a());
        }
    }

    //Open Subscription page in app store
    public void openSubscriptionsPage() {
        // Opens the general account subscriptions page with no item selected.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"));
        startActivity(i);
    }
}
