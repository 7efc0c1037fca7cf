/*
 * Runs the premium purchase screen, with three plan buttons, a continue button, a terms link and
 * an auto-scrolling strip of feature cards. onCreate wires the views, then registers a callback on
 * the billing helper from getInstance and asks it for product details and premium status. That
 * callback fills in the prices and keeps the monthly and yearly ProductDetails that the buy
 * methods need. The chosen plan lives in selected, which the plan buttons and the continue button
 * both read. A loading dialog follows the helper's loading state, and cancelling it closes the
 * screen.
 */
package com.ixvofen.FakeTextMessage.ui.premium;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixvofen.FakeTextMessage.Config;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.Utils;
import com.ixvofen.FakeTextMessage.dao.PrefDao;
import com.ixvofen.FakeTextMessage.helpers.billing.BillingClientLifecycle;
import com.ixvofen.FakeTextMessage.helpers.billing.OfferUtils;
import com.ixvofen.FakeTextMessage.ui.WebActivity;

import java.util.Map;

public class PremiumActivity extends Activity {

    TextView yearlyPrice, yearlySave, lifetimePrice, monthlyPrice;
    ImageView closeBtn;
    BillingClientLifecycle billingClientLifecycle;
    ConstraintLayout purchaseYearlyBtn, purchaseMonthlyBtn, purchaseLifetimeBtn;
    Activity activity;
    RecyclerView featureList;
    PremiumLoadingDialog loadingDialog;
    ProductDetails monthlyProductDetails, yearlyProductDetails;
    /**
     * The yearly plan is preselected, so continue buys yearly until another plan is tapped.
     */
    int selected = YEARLY;
    static int YEARLY = 1, MONTHLY = 0, LIFETIME = 2;

    /**
     * Users who are already premium go to the subscription screen instead; everyone else gets this
     * screen with the feature extra.
     */
    public static void openActivity(Context context, int feature) {
        if (PrefDao.isPremium(context)) {
            SubscriptionActivity.openActivity(context, feature);
        } else {
            Intent intent = new Intent(context, PremiumActivity.class);
            intent.putExtra("feature", feature);
            context.startActivity(intent);
        }
    }

    /**
     * Premium users take the same route as openActivity, without the requestCode; only the
     * non-premium path is started for a result.
     */
    public static void openActivityForResult(Activity context, int feature, int requestCode) {
        if (PrefDao.isPremium(context)) {
            SubscriptionActivity.openActivity(context, feature);
        } else {
            Intent intent = new Intent(context, PremiumActivity.class);
            intent.putExtra("feature", feature);
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Skips the premium check and always opens this screen for a result.
     */
    public static void openActivityForResultDirect(Activity context, int feature, int requestCode) {
        Intent intent = new Intent(context, PremiumActivity.class);
        intent.putExtra("feature", feature);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public void buyLifetime() {
        // Lifetime needs no product details or offer token here; the helper is given only the
        // activity.
        billingClientLifecycle.purchaseLifetime(activity);
    }

    public void buyMonthly() {
        // monthlyProductDetails is set only in onSubsSkuDetails, and only after the yearly product
        // and its pricing phase were found there.
        ProductDetails.SubscriptionOfferDetails offer = OfferUtils.getBaseOffer(monthlyProductDetails);
        if (offer != null) {
            billingClientLifecycle.purchasePremium(activity, "premium_monthly", offer.getOfferToken());
        } else {
            // Nothing is launched; the report records whether the product details had been loaded
            // at all.
            FirebaseCrashlytics.getInstance().recordException(new Exception("buyMonthly offer==NULL (is monthlyProductDetails null?:" + (monthlyProductDetails == null) + ")"));
        }
    }

    public void buyYearly() {
        // yearlyProductDetails is set at the start of onSubsSkuDetails, before any price check.
        ProductDetails.SubscriptionOfferDetails offer = OfferUtils.getBaseOffer(yearlyProductDetails);
        if (offer != null) {
            billingClientLifecycle.purchasePremium(activity, "premium_yearly", offer.getOfferToken());
        } else {
            FirebaseCrashlytics.getInstance().recordException(new Exception("buyYearly offer==NULL (is yearlyProductDetails null?:" + (yearlyProductDetails == null) + ")"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        activity = this;

        yearlyPrice = (TextView) findViewById(R.id.yearly_btn_price);
        monthlyPrice = (TextView) findViewById(R.id.monthly_btn_price);
        yearlySave = (TextView) findViewById(R.id.price_yearly);
        lifetimePrice = (TextView) findViewById(R.id.lifetime_btn_price);
        closeBtn = (ImageView) findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //init loading dialog
        loadingDialog = new PremiumLoadingDialog(this, getString(R.string.loading));
        // Cancelling the loading dialog closes the whole screen, not just the dialog.
        loadingDialog.setCallback(new PremiumLoadingDialog.Callback() {
            @Override
            public void onCancel(String sku) {
                finish();
            }
        });
        purchaseYearlyBtn = (ConstraintLayout) findViewById(R.id.yearly_btn);
        purchaseYearlyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two-tap pattern: a tap on a plan that is not selected only moves the highlight
                // and the selection, and a second tap on the selected plan starts its purchase.
                if (selected == YEARLY)
                    buyYearly();
                else {
                    // Selection is shown by swapping background drawables, and the other two plans
                    // are reset to the plain outline.
                    purchaseMonthlyBtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.premium_btn_outline));
                    purchaseLifetimeBtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.premium_btn_outline));
                    purchaseYearlyBtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.premium_btn_outline_selected));
                    selected = YEARLY;
                }
            }
        });
        purchaseMonthlyBtn = (ConstraintLayout) findViewById(R.id.monthly_btn);
        purchaseMonthlyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selected == MONTHLY)
                    buyMonthly();
                else {
                    purchaseYearlyBtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.premium_btn_outline));
                    purchaseLifetimeBtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.premium_btn_outline));
                    purchaseMonthlyBtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.premium_btn_outline_selected));
                    selected = MONTHLY;
                }
            }
        });
        purchaseLifetimeBtn = (ConstraintLayout) findViewById(R.id.lifetime_btn);
        purchaseLifetimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selected == LIFETIME)
                    buyLifetime();
                else {
                    purchaseYearlyBtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.premium_btn_outline));
                    purchaseLifetimeBtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.premium_btn_outline_selected));
                    purchaseMonthlyBtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.premium_btn_outline));
                    selected = LIFETIME;
                }
            }
        });
        // Buys whichever plan is selected; any value other than MONTHLY or YEARLY falls through to
        // lifetime.
        MaterialButton continueBtn = (MaterialButton) findViewById(R.id.continueBtn);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selected == MONTHLY)
                    buyMonthly();
                else if (selected == YEARLY)
                    buyYearly();
                else
                    buyLifetime();
            }
        });
        TextView terms = (TextView) findViewById(R.id.terms_btn);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the terms page in the in-app web screen, passing the URL and the title as
                // extras.
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", Config.TERMS_URL);
                intent.putExtra("title", getString(R.string.terms));
                startActivity(intent);
            }
        });

        //init billing client
        billingClientLifecycle = BillingClientLifecycle.getInstance(getApplication());
        // The callback is set before the refresh calls at the end of onCreate so that their
        // results can reach it.
        billingClientLifecycle.setCallback(new BillingClientLifecycle.Callback() {
            @Override
            public void onRefresh(boolean success) {

            }

            @Override
            public void onLoading(boolean loading) {
                // Posted through runOnUiThread so the dialog is only touched on the main thread,
                // whichever thread the helper calls from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loading) {
                            Log.v("billing", "show loading");
                            loadingDialog.show();
                        } else {
                            Log.v("billing", "hide loading");
                            loadingDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onShowError(int code) {

            }

            @Override
            public void onSubsSkuDetails(Map<String, ProductDetails> skudetails) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //show yearly price
                        yearlyProductDetails = skudetails.get("premium_yearly");
                        // Without the yearly product nothing further is shown or stored, including
                        // the monthly details.
                        if (yearlyProductDetails == null) {
                            Log.i("BILLING", "onSkuDetails -- yearlyProductDetails null");
                            return;
                        }
                        ProductDetails.PricingPhase yearlyOffer = OfferUtils.getOfferNormalPricingPhase(yearlyProductDetails);
                        if (yearlyOffer == null)
                            return;
                        yearlyPrice.setText(yearlyOffer.getFormattedPrice());
                        // Prices are kept in micros, millionths of the currency unit, for the
                        // saving calculation below.
                        long yearlyPriceValue = yearlyOffer.getPriceAmountMicros();
                        String currency = yearlyOffer.getCurrencyCode();
                        if (Config.DEBUG)
                            Log.d("BILLING", "price:" + yearlyOffer.getFormattedPrice() + "  json:" + yearlyProductDetails.toString());

                        Log.i("BILLING", "onSkuDetails -- 2");
                        // Read only after the yearly price is in place, since the saving needs
                        // both.
                        monthlyProductDetails = skudetails.get("premium_monthly");
                        if (monthlyProductDetails == null)
                            return;
                        Log.i("BILLING", "onSkuDetails -- 2.5");
                        ProductDetails.PricingPhase monthlyOffer = OfferUtils.getOfferNormalPricingPhase(monthlyProductDetails);
                        if (monthlyOffer == null)
                            return;
                        // Twelve monthly payments in micros, to compare with one yearly payment.
                        long monthlyPriceValue = monthlyOffer.getPriceAmountMicros() * 12;
                        monthlyPrice.setText(monthlyOffer.getFormattedPrice());
                        String monthlyCurrency = monthlyOffer.getCurrencyCode();
                        if (Config.DEBUG)
                            Log.d("BILLING", "price:" + monthlyOffer.getFormattedPrice() + "  json:" + monthlyProductDetails.toString());
                        // saving of a year on the yearly plan compared to twelve monthly payments
                        float savePrice = monthlyPriceValue - yearlyPriceValue;
                        // Example: a monthly price of 2,990,000 micros gives 35,880,000 a year;
                        // with a yearly price of 19,990,000 the saving is 15,890,000 micros, shown
                        // as 15.89 in the monthly currency.
                        yearlySave.setText(getString(R.string.save_offer) + " " + Utils.formatPriceCurrency(savePrice / 1000000.00f, monthlyCurrency));
                    }
                });
            }

            @Override
            public void onInAppSkuDetails(ProductDetails skuDetails) {
                // Returns quietly when no in-app product was found, leaving the lifetime price as
                // laid out.
                if (skuDetails == null)
                    return;
                if (Config.DEBUG)
                    Log.d("BILLING", "lifetime price:" + skuDetails.getOneTimePurchaseOfferDetails() + "  json:" + skuDetails.toString());
                // The lifetime button shows the formatted price of the product's one-time purchase
                // offer.
                lifetimePrice.setText(skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
            }
        });
        // Requests product details and premium status; the prices arrive through the callback set
        // above.
        billingClientLifecycle.refreshSkuDetails();
        billingClientLifecycle.refreshIsPremium();

        //init features recycler
        FeatureAdapter featureAdapter = new FeatureAdapter(activity);
        featureAdapter.setClickListener(new FeatureAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position has already been reduced by FeatureAdapter, so it is an index into the
                // PremiumDetails tables rather than a raw list position.
                PremiumDetailDialog dialog = new PremiumDetailDialog(activity, position);
                dialog.show();
            }
        });
        featureList = (RecyclerView) findViewById(R.id.featuresList);
        featureList.setAdapter(featureAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        featureList.setLayoutManager(layoutManager);
        // Starts deep in the effectively endless list, leaving items to the left so the strip can
        // also be dragged backwards.
        featureList.scrollToPosition(996);

        scrollHandler = new Handler();
        scrollHandler.postDelayed(scrollRunnable, 50);
    }

    Handler scrollHandler;
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Moves the strip one pixel per tick and reposts itself every 18 ms, about 55 pixels a
            // second, with no end condition inside this runnable.
            featureList.scrollBy(1, 0);
            scrollHandler.postDelayed(scrollRunnable, 18);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }
}
