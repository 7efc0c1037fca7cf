/*
 * Tracks a subscription-based premium flag for one Activity by wrapping a BillingManager that
 * calls back into this class. When setup finishes, it asks for the details of two subscription
 * SKUs and passes them to the RefreshListener. When purchases arrive, it stores the first premium
 * purchase and the flag in PrefDao, then notifies the listener. The static isPremium and
 * getPurchaseDetails read that stored state back, and purchasePremium uses it to start either a
 * new purchase or one that replaces the SKU already owned.
 */
package com.ixvofen.FakeTextMessage.helpers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ixvofen.FakeTextMessage.dao.PrefDao;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper implements BillingManager.BillingUpdatesListener{
    private static final String TAG = "BILLING";
    private BillingManager mBillingManager;
    boolean consumeOnNextQuery=false;
    Activity activity;
    RefreshListener refreshListener;
    PrefDao prefDao;

    public BillingHelper(Activity activity, RefreshListener refreshListener) {
        this.activity = activity;
        this.refreshListener = refreshListener;
        prefDao=new PrefDao(activity);
        mBillingManager = new BillingManager(activity, this);
    }


    public static Purchase getPurchaseDetails(Context context) {
        return new PrefDao(context).getPurchaseDetails();
    }

    public static boolean isPremium(Context context) {
        return new PrefDao(context).isPremium();
    }

    private void setIsPremium(boolean b) {
        setIsPremium(b, null);
    }

    /**
     * A null purchase, as from the one-argument overload, changes only the flag and leaves the
     * previously stored purchase details untouched.
     */
    private void setIsPremium(boolean b, Purchase purchase) {
        if (purchase != null) {
            prefDao.setPurchaseDetails(purchase);
        }
        if (b) {
            Log.d(TAG, "CHECKED: You are Premium!");
        } else {
            Log.d(TAG, "CHECKED: NOT PREMIUM");
        }
        // The flag is persisted before the listener runs, so a listener that calls isPremium
        // already sees the new value.
        prefDao.setIsPremium(b);

        if(refreshListener!=null) {
            refreshListener.onRefresh(b);
        }


    }

    public void consumePremiumOnNextQuery() {
        consumeOnNextQuery = true;
    }



    public interface RefreshListener {
        void onRefresh(boolean premium);
        void onSetup(List<SkuDetails> details);
    }

    @Override
    public void onBillingClientSetupFinished() {
        List<String> skuList = new ArrayList<>();
        skuList.add("premium_yearly");
        skuList.add("premium_monthly");
        mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS,
                skuList, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode,
                                                     List<SkuDetails> skuDetailsList) {
                        // A null list ends here without calling onSetup; the response code itself
                        // is not checked.
                        if (skuDetailsList == null) {
                            return;
                        }
                        refreshListener.onSetup(skuDetailsList);
                    }
                });

    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {

        Log.d(TAG, "purchase size" + purchases.size());
        // The first purchase whose SKU is one of the three premium SKUs stores its details and
        // ends the method. For example, with [other, premium_monthly], "other" is skipped and
        // premium_monthly sets premium to true. An empty list, or one with no match, falls through
        // and sets premium to false.
        for (Purchase purchase : purchases) {
            Log.d(TAG, "purchase SKU:" + purchase.getSku());
            Log.d(TAG, "purchase details:" + purchase.toString());
            switch (purchase.getSku()) {
                case "premium_yearly":
                    setIsPremium(true, purchase);
                    return;
                case "premium_monthly":
                    setIsPremium(true, purchase);
                    return;
                case "premium_upgrade":
                    setIsPremium(true, purchase);
                    return;
            }
        }
        setIsPremium(false);
    }

    @Override
    public void onConsumeFinished(String token, int result) {
        Log.d(TAG, "Consumed" + "   token:" + token + " result:" + result);
    }

    public void onResume() {
        // Purchases are re-queried only once the billing client reports OK.
        if (mBillingManager != null
                && mBillingManager.getBillingClientResponseCode()
                == BillingClient.BillingResponse.OK) {
            mBillingManager.queryPurchases();
        }
    }

    public void onDestroy() {
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
    }

    public void purchasePremium(String sku) {
        // a response code above -1 means the billing client has been initialized
        if (mBillingManager != null &&
                mBillingManager.getBillingClientResponseCode() > -1) {
            if (isPremium(activity)) {
                Purchase purchase = getPurchaseDetails(activity);

                // If the stored purchase is for a different SKU, the flow receives that SKU as the
                // one to replace. For example, owning premium_monthly and requesting
                // premium_yearly passes ["premium_monthly"]. Requesting the same SKU falls through
                // to a plain purchase flow.
                if (!purchase.getSku().equals(sku)) {
                    ArrayList<String> skuList = new ArrayList<>();
                    skuList.add(purchase.getSku());
                    mBillingManager.initiatePurchaseFlow(sku, skuList, BillingClient.SkuType.SUBS);
                    return;
                }
            }
            mBillingManager.initiatePurchaseFlow(sku, BillingClient.SkuType.SUBS);
        }
    }


}
