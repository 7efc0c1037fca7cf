package com.ixvofen.FakeTextMessage.helpers.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class BillingUtilities {
    public static String purchaseGetFirstSku(Purchase purchase) {
        if(purchase==null)return null;
        if(purchase.d()==null || purchase.d().size()==0){
            return null;
        }else {
            return purchase.d().get(0);
        }
    }
    public static boolean deviceHasGooglePlaySubscription(List<Purchase> purchases, String skuToCheck) {
        //returns true if the purchase list contains this sku
        Purchase item = getPurchaseForSku(purchases,skuToCheck);
        return item != null;
    }

    /**
     * Returns the first purchase whose first SKU matches, or null.
     */
    public static Purchase getPurchaseForSku(List<Purchase> myPurchases, String skuToCheck) {
            if(myPurchases!=null) {
                for (Purchase item : myPurchases) {
                    String skuInPurchase = item.d().get(0);
                    if (skuToCheck.equals(skuInPurchase)) {
                        return item;
                    }
                }
            }

        return null;
    }

    /**
     * Just a basic check if this purchase has this sku
     *
     */
    public static boolean purchaseHasSku(Purchase purchase, String sku) {
        if (purchase == null) return false;
        if (purchase.d() == null || purchase.d().size() == 0) {
            return false;
        }
        return purchase.d().get(0).equals(sku);
    }

}
