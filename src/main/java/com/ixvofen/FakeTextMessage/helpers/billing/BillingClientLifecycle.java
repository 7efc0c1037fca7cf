/*
 * Keeps one billing object for the whole process, created on first use through getInstance. Its
 * connection is built when its lifecycle owner is created and closed when the owner is destroyed.
 * Once setup reports code 0, it fetches details for the two subscription IDs and the single in-app
 * ID. It then queries owned subscriptions, followed by owned in-app items. Results are cached in
 * fields and in PrefDao and are pushed to whichever Callback was set last. purchasePremium and
 * purchaseLifetime read those cached details, so they do nothing useful until the detail queries
 * have answered.
 */
package com.ixvofen.FakeTextMessage.helpers.billing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.e_2;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixvofen.FakeTextMessage.Config;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.dao.PrefDao;

import j2.b_2;
import j2.c_2;
import j2.d_2;
import j2.f_2;
import j2.g_2;
import j2.h_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles communications with the Google BillingClient.
 */
public class BillingClientLifecycle implements LifecycleObserver, h_2, c_2, f_2 {
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built object to
     * threads that skip the synchronized block.
     */
    private static volatile BillingClientLifecycle INSTANCE;
    private static final String TAG = "billing";
    /**
     * Receiver for results on the screen side. Every call site checks it for null, so having no
     * callback set only drops notifications and never stops state updates.
     */
    public interface Callback {
        void onInAppSkuDetails(e_2 inAppSKUDetails);

        /**
         * when sub details are requested. Refresh Prices
         * */
        void onSubsSkuDetails(Map<String, e_2> skus);

        /**
         * when premium state changed
         * */
        void onRefresh(boolean isPremium);

        /**
         * Called with false whenever the subscription detail query answers with a non-null result.
         * Called with true by refreshSkuDetails just before it queries again.
         */
        void onLoading(boolean refreshing);

        /**
         * Takes a string resource ID, not text. The only ID sent is R.string.outdated_app_store,
         * for response code -2.
         */
        void onShowError(int msg);
    }

    /**
     * Holds a single receiver. setCallback replaces any earlier one, so only the most recently set
     * screen hears results.
     */
    Callback callback;
    /**
     * Built in create(), so setIsPremium and consumeLifetime rely on ON_CREATE having run first.
     */
    PrefDao prefDao;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private Application app;

    /**
     * Null until create() runs. querySkuDetails and queryPurchases return early on null, while
     * launchBillingFlow, acknowledgePurchase and destroy assume create() has already run.
     */
    private a_2 billingClient;
    /**
     * Subscriptions SKUs
     */
    private static final String PREMIUM_MONTHLY = "premium_monthly", PREMIUM_YEARLY = "premium_yearly";
    /**
     * Consumable SKU - premium lifetime
     */
    private static final String PREMIUM_UPGRADE = "premium_upgrade";

    /**
     * Cached product details
     */
    e_2 lifetimeSKUDetails;
    /**
     * Maps a subscription product ID to its details and is filled only by the subscription detail
     * query. refreshSkuDetails treats an empty map as never loaded and queries again.
     */
    private Map<String, e_2> skusWithSkuDetails = new HashMap<>();
    /**
     * In-memory copy of the last premium decision, replayed by refreshIsPremium without a new
     * query.
     */
    private boolean isPremium = false;
    /**
     * purchasePremium looks up the purchase being replaced in this list, matching on its first
     * product ID.
     */
    List<Purchase> purchases = new ArrayList<>();

    /**
     * The unsynchronized first check keeps later calls cheap, and the second check inside the lock
     * stops two threads from both constructing. Only the Application from the first call is kept;
     * later arguments are ignored.
     */
    public static BillingClientLifecycle getInstance(final Application app) {
        Log.d(TAG, "getInstance");
        if (INSTANCE == null) {
            synchronized (BillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingClientLifecycle(app);
                    Log.d(TAG, "getInstance 2");
                }
            }
        }
        return INSTANCE;
    }

    private BillingClientLifecycle(Application app) {
        this.app = app;
    }

    /**
     * Invoked at ON_CREATE through BillingClientLifecycle_LifecycleAdapter. Each call builds a new
     * client from app with this object passed to c(). It calls i(this) only when d() returns
     * false, and creates PrefDao after the client.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        Log.d(TAG, "ON_CREATE");
        billingClient = a_2.f(app)
                .c(this)
                .b()
                .a();
        if (!billingClient.d()) {
            Log.d(TAG, "BillingClient: Start connection...");
            billingClient.i(this);
        }
        prefDao = new PrefDao(app.getApplicationContext());
    }

    /**
     * Calls c() only when d() returns true. The singleton itself survives, so a later ON_CREATE
     * builds a fresh client through create().
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        Log.d(TAG, "ON_DESTROY");
        if (billingClient.d()) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection");
            billingClient.c();
        }
    }

    /**
     * Returns the raw response code from e(). The d() checks only log, so the flow is attempted in
     * either case. Both purchase methods ignore the returned code.
     */
    public int launchBillingFlow(Activity activity, com.android.billingclient.api.c_2 params) {
        if (!billingClient.d()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
        }
        if (!billingClient.d()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
        }

        com.android.billingclient.api.d_2 billingResult = billingClient.e(activity, params);
        int responseCode = billingResult.b();
        String debugMessage = billingResult.a();
        Log.d(TAG, "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);
        return responseCode;
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected");
    }

    @Override
    public void onBillingSetupFinished(com.android.billingclient.api.d_2 billingResult) {
        int responseCode = billingResult.b();
        String debugMessage = billingResult.a();
        Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
        if (responseCode == 0) {
            querySkuDetails();
            queryPurchases();
        }
    }

    @Override
    public void onProductDetailsResponse(com.android.billingclient.api.d_2 billingResult, List<e_2> skuDetailsList) {
        if (billingResult == null) {
            Log.wtf(TAG, "onSkuDetailsResponse: null BillingResult");
            return;
        }
        if (callback != null) {
            callback.onLoading(false);
        }
        int responseCode = billingResult.b();
        String debugMessage = billingResult.a();
        switch (responseCode) {
            case -1: // SERVICE_DISCONNECTED
            case 2: // SERVICE_UNAVAILABLE
            case 3: // BILLING_UNAVAILABLE
            case 4: // ITEM_UNAVAILABLE
            case 5: // DEVELOPER_ERROR
            case 6: // ERROR
                Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case 1: // USER_CANCELED, no problem
                Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case -2: // FEATURE_NOT_SUPPORTED
                if (callback != null) {
                    callback.onShowError(R.string.outdated_app_store);
                }
                Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case 0: // OK
                Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                if (skuDetailsList == null) {
                    Log.w(TAG, "onSkuDetailsResponse: " +
                            "null SkuDetails list");
                    if (callback != null) {
                        callback.onSubsSkuDetails(Collections.<String, e_2> emptyMap());
                    }
                    // The empty immutable map makes the next refreshSkuDetails call query again
                    // instead of replaying.
                    skusWithSkuDetails = Collections.emptyMap();
                } else {
                    // A new map is built and swapped in whole, so a map already handed to the
                    // callback is not changed by a later response.
                    Map<String, e_2> newSkusDetailList = new HashMap<String, e_2>();
                    for (e_2 details : skuDetailsList) {
                        newSkusDetailList.put(details.b(), details);//sku name, skuDetails
                        OfferUtils.printProductDetails(TAG, details);
                    }
                    skusWithSkuDetails = newSkusDetailList;
                    if (callback != null) {
                        callback.onSubsSkuDetails(newSkusDetailList);
                    }
                    Log.i(TAG, "onSkuDetailsResponse: count " + newSkusDetailList.size());
                }
                break;
            default:
                Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }
    }

    @Override
    public void onPurchasesUpdated(com.android.billingclient.api.d_2 billingResult,
                                   List<Purchase> purchases) {
        if (billingResult == null) {
            Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.b();
        String debugMessage = billingResult.a();
        Log.d(TAG, "onPurchasesUpdated: $responseCode $debugMessage");
        switch (responseCode) {
            case 0: // OK
                if (purchases == null) {
                    Log.d(TAG, "onPurchasesUpdated: null purchase list");
                    // processPurchases returns at once on null, so the premium state stays as it
                    // was.
                    processPurchases(null);
                } else {
                    processPurchases(purchases);
                }
                break;
            case 1: // USER_CANCELED
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                break;
            case 7: // ITEM_ALREADY_OWNED
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                break;
            case 5: // DEVELOPER_ERROR
                Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
        }
    }

    /**
     * Returns silently until the in-app detail listener has stored lifetimeSKUDetails. It builds a
     * one-item product list with no offer token passed to b(), unlike purchasePremium.
     */
    public void purchaseLifetime(Activity activity) {
        if (lifetimeSKUDetails == null) {
            return;
        }
        List<com.android.billingclient.api.c_2.b_2> productDetailsParamsList = new ArrayList<>();

        productDetailsParamsList.add(
                com.android.billingclient.api.c_2.b_2.a()
                        .c(lifetimeSKUDetails)
                        .a()
        );
        launchBillingFlow(activity, com.android.billingclient.api.c_2.a()
                .b(productDetailsParamsList)
                .a());
    }

    /**
     * offerId is passed to b() as the offer token, as the debug text shows. If PrefDao reports
     * premium and the saved purchase's first product ID differs from productId, that saved ID
     * counts as the plan being replaced. For example, saved premium_monthly with productId
     * premium_yearly gives an old ID of premium_monthly; buying premium_monthly again gives no old
     * ID.
     */
    public void purchasePremium(Activity activity, String productId, String offerId) {
        boolean hasPremiumPackage = PrefDao.isPremium(activity);
        String oldSkuToDowngradeToProductId = null;
        if (hasPremiumPackage) {
            //Check if this is upgrading. if upgrading we need the old SKU to downgrade it
            Purchase myPurchase = getPurchaseDetails(app.getApplicationContext());
            if (myPurchase != null && !BillingUtilities.purchaseHasSku(myPurchase, productId)) {
                //An active plan exists; it is the one being replaced
                String oldPurchaseSKU = BillingUtilities.purchaseGetFirstSku(myPurchase);
                oldSkuToDowngradeToProductId = oldPurchaseSKU;
            }
        }

        // Details come only from the subscription cache, so a call made before
        // onProductDetailsResponse has filled the cache just logs and returns.
        e_2 productDetails = null;
        if (skusWithSkuDetails != null)
            productDetails = skusWithSkuDetails.get(productId);

        if (productDetails == null) {
            Log.e("Billing", "Could not find SkuDetails to make purchase.");
            return;
        }
        Log.v(TAG, "offers size:" + productDetails.d().size());
        List<com.android.billingclient.api.c_2.b_2>
                productDetailsParamsList = new ArrayList<>();

        productDetailsParamsList.add(
                com.android.billingclient.api.c_2.b_2.a()
                        .c(productDetails)
                        .b(offerId)
                        .a()
        );
        com.android.billingclient.api.c_2.a_2 paramsBuilder = com.android.billingclient.api.c_2.a()
                .b(productDetailsParamsList);
        String debugMessage= "launchBillingFlow: productDetails: " + productDetails + ", offerToken: " + offerId;
        if (oldSkuToDowngradeToProductId != null && !oldSkuToDowngradeToProductId.equals(productId)) {
            // The replacement params passed to c() carry the e() value of the purchase found for
            // the old product ID.
            Purchase purchase = BillingUtilities.getPurchaseForSku(purchases, oldSkuToDowngradeToProductId);

            paramsBuilder.c(com.android.billingclient.api.c_2.c_3.a().
                    b(purchase.e()).
                    a());
            debugMessage="launchBillingFlow: sku: " + productId + ", oldSku: " + oldSkuToDowngradeToProductId;
        }
        Log.i(TAG, debugMessage);

        launchBillingFlow(activity, paramsBuilder.a());
    }

    /**
     * Chains two queries: subscriptions first, then in-app items from inside the first callback,
     * so processPurchases sees both kinds in one list. If either query returns a nonzero code,
     * processPurchases is not called and premium stays as it was. The d() check only logs, so the
     * queries run either way.
     */
    public void queryPurchases() {
        if (billingClient == null) {
            return;
        }
        if (!billingClient.d()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }
        Log.d(TAG, "queryPurchases: SUBS");
        this.billingClient.h(
                j2.i_2.a().b("subs").a(),
                new g_2() {
                    @Override
                    public void a(com.android.billingclient.api.d_2 billingResult, List<Purchase> subscriptionPurchases) {
                        if (billingResult.b() != 0) {
                            Log.wtf(TAG, "onQueryPurchasesResponse: " + billingResult.b() + " " +
                                    billingResult.a());
                            // Only a failed subscription query is reported to Crashlytics; a
                            // failed in-app query is only logged.
                            FirebaseCrashlytics.getInstance().recordException(new Exception("onQueryPurchasesResponse not ok: " + billingResult.b() +
                                    " " + billingResult.a()));
                        }

                        if (billingResult.b() != 0) {
                            Log.d(TAG, "error query subs purchases");
                            return;
                        }
                        //now query product/consumbale
                        //this is required because queryPurchases for subs, doesnt include consumbale (purchased in-app) purchases
                        billingClient.h(
                                j2.i_2.a().b("inapp").a(),
                                new g_2() {
                                    @Override
                                    public void a(com.android.billingclient.api.d_2 billingResult, List<Purchase> productPurchases) {


                                        if (billingResult.b() != 0) {
                                            Log.d(TAG, "error query subs purchases");
                                            return;
                                        }
                                        // The in-app results are appended to the subscription
                                        // list. For example, zero subscriptions and one
                                        // premium_upgrade purchase give a one-item list, and
                                        // processPurchases then sets premium to true.
                                        subscriptionPurchases.addAll(productPurchases);
                                        processPurchases(subscriptionPurchases);
                                    }
                                });
                    }
                }
        );
    }

    /**
     * Sends two independent detail queries. The two subscription IDs are answered by this object's
     * onProductDetailsResponse, and the lifetime ID by the anonymous listener below. Unlike
     * queryPurchases, it returns when d() is false.
     */
    public void querySkuDetails() {
        if (billingClient == null) {
            return;
        }
        if (!billingClient.d()) {
            Log.e(TAG, "querySkuDetails: BillingClient is not ready");
            return;
        }

        List<com.android.billingclient.api.f_2.b_2> productList = new ArrayList<>();
        productList.add(
                com.android.billingclient.api.f_2.b_2.a()
                        .b(PREMIUM_YEARLY)
                        .c("subs")
                        .a()
        );
        productList.add(
                com.android.billingclient.api.f_2.b_2.a()
                        .b(PREMIUM_MONTHLY)
                        .c("subs")
                        .a()
        );
        com.android.billingclient.api.f_2 queryProductDetailsParams =
                com.android.billingclient.api.f_2.a()
                        .b(productList)
                        .a();

        billingClient.g(queryProductDetailsParams, this);

        //Query In app purchases. Async
        List<com.android.billingclient.api.f_2.b_2> productListInApp = new ArrayList<>();
        productListInApp.add(
                com.android.billingclient.api.f_2.b_2.a()
                        .b(PREMIUM_UPGRADE)
                        .c("inapp")
                        .a()
        );
        com.android.billingclient.api.f_2 queryProductDetailsParamsInApp =
                com.android.billingclient.api.f_2.a()
                        .b(productListInApp)
                        .a();

        billingClient.g(queryProductDetailsParamsInApp, new f_2() {
            @Override
            public void onProductDetailsResponse(com.android.billingclient.api.d_2 billingResult, List<e_2> productDetailsList) {
                // Any nonzero code is reported to Crashlytics. Code -2 also shows the
                // outdated-store error and stops. Codes 5 and 6 record a second report and then
                // fall through to the list check.
                if (billingResult.b() != 0) {
                    Log.wtf(TAG, "onProductDetailsResponse: " + billingResult.b() + " " +
                            billingResult.a());
                    FirebaseCrashlytics.getInstance().recordException(new Exception("onProductDetailsResponse not ok: " + billingResult.b() +
                            " " + billingResult.a()));
                }
                switch (billingResult.b()) {
                    case -2: // FEATURE_NOT_SUPPORTED
                        Log.v("msg", "show error FEATURE_NOT_SUPPORTED");
                        //feature not supported on this device
                        if (callback != null) {
                            Log.v("msg", "show error FEATURE_NOT_SUPPORTED 2");
                            callback.onShowError(R.string.outdated_app_store);
                        }
                        FirebaseCrashlytics.getInstance().recordException(new Exception("feature not supported. probably old playstore: " + billingResult.b() + " " +
                                billingResult.a()));
                        return;
                    case 5: // DEVELOPER_ERROR
                    case 6: // ERROR
                        FirebaseCrashlytics.getInstance().recordException(new Exception("Billing query in app products DEVELOPER_ERROR: " + billingResult.b() + " " +
                                billingResult.a()));
                        break;
                }
                // Accepts only a list of exactly one item, and stores it only if its b() equals
                // premium_upgrade. The callback then receives lifetimeSKUDetails, which may still
                // hold an earlier value or be null.
                if (productDetailsList != null && productDetailsList.size() == 1) {
                    for (e_2 item : productDetailsList) {
                        if (item.b().equals(PREMIUM_UPGRADE)) {
                            lifetimeSKUDetails = item;
                        }
                    }
                    if (callback != null)
                        callback.onInAppSkuDetails(lifetimeSKUDetails);
                }
            }
        });
    }

    /**
     * Static, so callers without the singleton can read the purchase last saved by setIsPremium.
     * It builds a fresh PrefDao on each call.
     */
    public static Purchase getPurchaseDetails(Context context) {
        PrefDao prefDao = new PrefDao(context);
        return prefDao.getPurchaseDetails();
    }

    /**
     * Marks the user as premium if any purchase contains a known premium SKU, otherwise as not premium.
     */
    private void processPurchases(List<Purchase> purchases) {
        // Scans purchases in list order and each purchase's IDs in order, and stops at the first
        // premium ID it finds, so later purchases are neither acknowledged nor saved. A non-null
        // list with no match, including an empty list, sets premium to false.
        if (purchases == null) {
            return;
        }
        for (Purchase item : purchases) {
            for (int i = 0; i < item.d().size(); i++) {
                String purchaseSku = item.d().get(i);
                Log.d(TAG, "purchase SKU:" + purchaseSku);
                Log.d(TAG, "purchase details:" + item.toString());
                switch (purchaseSku) {
                    case PREMIUM_UPGRADE:
                        setIsPremium(true, item);
                        return;
                    case PREMIUM_MONTHLY:
                        setIsPremium(true, item);
                        return;
                    case PREMIUM_YEARLY:
                        setIsPremium(true, item);
                        return;
                }
            }
        }
        setIsPremium(false);
    }


    public void acknowledgePurchase(String purchaseToken) {
        Log.d(TAG, "acknowledgePurchase");
        // Builds the params from the token that setIsPremium passes in, which is the purchase's
        // e() value.
        j2.a_2 params = j2.a_2.b()
                .b(purchaseToken)
                .a();
        // The result is only logged. A purchase whose g() is still false is acknowledged again the
        // next time setIsPremium receives it.
        billingClient.a(params, new b_2() {
            @Override
            public void a(com.android.billingclient.api.d_2 billingResult) {
                Log.d(TAG, "acknowledgePurchase: " + billingResult.b() + " " + billingResult.a());
            }
        });
    }

    /**
     * Consumes the lifetime purchase and clears the premium flag. Only runs in debug builds.
     */
    private void consumeLifetime(Purchase purchase) {
        if (Config.DEBUG) {
            d_2 consumeParams =
                    d_2.b()
                            .b(purchase.e())
                            .a();

            billingClient.b(consumeParams,
                    new j2.e_2() {
                        @Override
                        public void a(com.android.billingclient.api.d_2 billingResult,
                                      String purchaseToken) {
                            Log.d(TAG, "Consumed lifetime premium success");
                            prefDao.setIsPremium(false);
                        }
                    });
            // The flag is also cleared here at once, without waiting for the consume callback,
            // which clears it a second time.
            prefDao.setIsPremium(false);
            Log.d(TAG, "Consumed lifetime premium ");
        }
    }


    /**
     * Replays the cached flag without any query. It stays false until processPurchases has run in
     * this process.
     */
    public void refreshIsPremium() {
        if (callback != null)
            callback.onRefresh(isPremium);
    }

    /**
     * refresh skuDetails manually. In case first load wasnt successful
     * */
    public void refreshSkuDetails() {
        Log.d(TAG, "refreshSkuDetails");
        // An empty or null map means the subscription query never succeeded, so it shows loading
        // and queries both product kinds again. Otherwise it replays both caches, and the lifetime
        // value may be null.
        if (skusWithSkuDetails == null || skusWithSkuDetails.size() == 0) {
            if (callback != null) {
                callback.onLoading(true);
            }
            querySkuDetails();

        } else {
            if (callback != null) {
                callback.onSubsSkuDetails(skusWithSkuDetails);
            }
            if (callback != null) {
                callback.onInAppSkuDetails(lifetimeSKUDetails);
            }
        }
    }


    /**
     * Log the number of purchases that are acknowledge and not acknowledged.
     */
    private void logAcknowledgementStatus(List<Purchase> purchasesList) {
        // For example, three purchases whose g() returns true, false and true log acknowledged=2
        // unacknowledged=1.
        int ack_yes = 0;
        int ack_no = 0;
        for (Purchase purchase : purchasesList) {
            if (purchase.g()) {
                ack_yes++;
            } else {
                ack_no++;
            }
        }
        Log.d(TAG, "logAcknowledgementStatus: acknowledged=" + ack_yes +
                " unacknowledged=" + ack_no);
    }

    /**
     * Used when no purchase matched, so nothing is acknowledged, and purchase details saved
     * earlier are not overwritten here.
     */
    private void setIsPremium(boolean premium) {
        setIsPremium(premium, null);
    }

    /**
     * Acknowledges when g() returns false and saves the purchase to PrefDao. It then sets the
     * field, the stored flag and the callback, in that order. It needs prefDao, so create() must
     * have run first.
     */
    private void setIsPremium(boolean premium, Purchase purchase) {
        if (purchase != null && !purchase.g()) {
            //purchase is new, acknowledge it
            acknowledgePurchase(purchase.e());
        }
        if (purchase != null) {
            prefDao.setPurchaseDetails(purchase);
        }

        Log.d(TAG, premium ? "CHECKED: You are Premium!" : "CHECKED: NOT PREMIUM");
        isPremium = premium;
        prefDao.setIsPremium(premium);
        if (callback != null)
            callback.onRefresh(premium);
    }
}
