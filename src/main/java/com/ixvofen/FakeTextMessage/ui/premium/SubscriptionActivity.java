/*
 * Shows the user's current premium subscription, read from the purchase that PrefDao stores, and
 * links out to the Play Store subscription pages. onCreate wires the views, registers a
 * BillingClientLifecycle callback whose onRefresh runs refresh(), and then asks the lifecycle to
 * refresh the premium state. refresh() fills the name and code views from the purchase's first
 * SKU. When there is no purchase or no SKU, it opens the general subscriptions page and closes the
 * activity instead. The details button reads the purchase field, which stays null until refresh()
 * has run.
 */
package com.ixvofen.FakeTextMessage.ui.premium;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.e_2;
import com.google.android.material.button.MaterialButton;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.dao.PrefDao;
import com.ixvofen.FakeTextMessage.helpers.billing.BillingClientLifecycle;
import com.ixvofen.FakeTextMessage.helpers.billing.BillingUtilities;

import java.util.Map;

public class SubscriptionActivity extends AppCompatActivity {

    Activity activity;
    BillingClientLifecycle billingClientLifecycle;
    Purchase purchase;
    TextView memberShipName;
    TextView membershipCode;
    MaterialButton resubscribeBtn;
    TextView cancelDesc;

    public static void openActivity(Context context, int feature) {
        Intent intent = new Intent(context, SubscriptionActivity.class);
        intent.putExtra("feature", feature);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        activity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Add back button handling
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        memberShipName = findViewById(R.id.membership_name);
        membershipCode = findViewById(R.id.code);
        cancelDesc = findViewById(R.id.cancelled_desc);
        resubscribeBtn = findViewById(R.id.re_subscribe_btn);
        // Opens PremiumActivity without a feature extra. refresh() is the only place that makes
        // this button visible.
        resubscribeBtn.setOnClickListener(new View.OnClickListener() {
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
                // Reads the purchase field at click time, so a click before refresh() has stored a
                // purchase does nothing.
                openGooglePlaySubscriptionDetail(purchase);
            }
        });

        billingClientLifecycle = BillingClientLifecycle.getInstance(getApplication());


        // The callback is set before refreshIsPremium() is called, so an onRefresh triggered by
        // that call reaches this activity. onRefresh runs refresh() whatever its flag value, and
        // the other callbacks are ignored here.
        billingClientLifecycle.setCallback(new BillingClientLifecycle.Callback() {
            @Override
            public void onLoading(boolean loading) {

            }

            @Override
            public void onRefresh(boolean refresh) {
                refresh();

            }

            @Override
            public void onShowError(@StringRes int error) {

            }

            @Override
            public void onInAppSkuDetails(e_2 skuDetails) {

            }

            @Override
            public void onSubsSkuDetails(Map<String, e_2> mSkuDetailsMap) {

            }
        });
        billingClientLifecycle.refreshIsPremium();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void openAllGooglePlaySubscriptionDetail() {
        String url = "https://play.google.com/store/account/subscriptions";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * With a purchase and a SKU, the link targets that one subscription by putting the SKU and
     * purchase.c() into the URL query. A null SKU falls back to the general page and finishes,
     * while a null purchase does nothing.
     */
    public void openGooglePlaySubscriptionDetail(Purchase purchase) {
        if(purchase==null){
            return;
        }
        String sku = BillingUtilities.purchaseGetFirstSku(purchase);

        if (sku == null) {
            openAllGooglePlaySubscriptionDetail();
            finish();
            return;
        }
        String url = "https://play.google.com/store/account/subscriptions?sku=" + sku + "&package=" + purchase.c();
        Intent i = new Intent(Intent.ACTION_VIEW);

        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Both a missing stored purchase and a purchase with no SKU lead to the general subscriptions
     * page followed by finish().
     */
    public void refresh() {
        purchase = PrefDao.getPurchaseDetails(this);
        if (purchase == null) {
            openAllGooglePlaySubscriptionDetail();
            finish();
            return;
        }

        String sku = BillingUtilities.purchaseGetFirstSku(purchase);

        if (sku == null) {
            openAllGooglePlaySubscriptionDetail();
            finish();
            return;
        }
        // The resubscribe button and cancelled text are shown when purchase.h() is false, for any
        // SKU except premium_upgrade. Nothing here hides them again, so a later refresh keeps them
        // visible.
        if (!purchase.h() && !sku.equals("premium_upgrade")) {
            resubscribeBtn.setVisibility(View.VISIBLE);
            cancelDesc.setVisibility(View.VISIBLE);
        }

        // Known SKUs get a localized name: "premium_yearly", for example, shows
        // premium_yearly_name with purchase.a() as the code. premium_upgrade shows fixed legacy
        // strings, and an unlisted SKU is shown as its own name.
        switch (sku) {
            case "premium_monthly":
                memberShipName.setText(getString(R.string.premium_monthly_name));
                membershipCode.setText(purchase.a());
                break;
            case "premium_yearly":
                memberShipName.setText(getString(R.string.premium_yearly_name));
                membershipCode.setText(purchase.a());
                break;
            case "premium_upgrade":
                memberShipName.setText(getString(R.string.premium_legacy));
                membershipCode.setText(getString(R.string.premium_legacy_desc));
                break;
            default:
                memberShipName.setText(sku);
                membershipCode.setText(purchase.a());
                break;
        }

    }


}
