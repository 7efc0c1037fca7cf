package com.ixvofen.FakeTextMessage.helpers.billing;

import android.util.Log;

import com.android.billingclient.api.e_2;

import java.util.List;

/**
 * SubScriptionDetails:
 * OfferToken, list of tagnames, and contains PricingPhases object
 * <p>
 * PricingPhases:
 * list of pricingphase
 * <p>
 * Pricing Phase:
 * holds price, billing period, billing cycle count and recurrence mode
 */

public class OfferUtils {

    public static e_2.d_2 getOfferByTag(e_2 productDetails, String tag) {
        if(productDetails==null) return null;
        List<e_2.d_2> offers = productDetails.d();
        if (offers == null || offers.size() == 0) return null;
        // look for an offer with the given tag

        for (e_2.d_2 offer : offers) {
            for (String itemTag : offer.a()) {
                if (itemTag.equals(tag)) {
                    return offer;
                }
            }
        }
        return null;
    }
    /**
     * Returns the only offer, or else the offer whose single tag is "base".
     */
    public static e_2.d_2 getBaseOffer(e_2 productDetails) {
        if(productDetails==null) return null;
        List<e_2.d_2> offers = productDetails.d();
        if (offers == null || offers.size() == 0) return null;
        if (offers.size() == 1) return offers.get(0);
        // look for the base offer, using offer's tags
        for (e_2.d_2 offer : offers) {
            if (offer.a().size() != 1) {
                continue;
            }
            for (String tag : offer.a()) {
                if (tag.equals("base")) {
                    return offer;
                }
            }
        }
        return null;
    }

    /**
     * Get the first {@link e_2.b_2} of the base offer.
     */
    public static e_2.b_2 getOfferNormalPricingPhase(e_2 productDetails) {
        e_2.d_2 basePlan = getBaseOffer(productDetails);
        if (basePlan == null) return null;
        if (basePlan.c().a().size() == 0) return null;
        return basePlan.c().a().get(0);
    }

    /**
     * get the offer containing the cheapest pricing phase
     */
    public static e_2.d_2 leastPricedOffer(e_2 productDetails) {
        e_2.d_2 result = null;
        List<e_2.d_2> offers = productDetails.d();
        if (offers == null || offers.size() == 0) return result;
        int price = Integer.MAX_VALUE;
        for (e_2.d_2 offer : offers) {
            for (e_2.b_2 phase : offer.c().a()) {
                if (phase.d() < price) {
                    price = (int) phase.d();
                    result = offer;
                }
            }
        }
        return result;
    }

    /**
     * get the token of the offer containing the cheapest pricing phase
     */
    public static String leastPricedOfferToken(e_2 productDetails) {
        String result = "";
        List<e_2.d_2> offers = productDetails.d();
        if (offers == null || offers.size() == 0) return result;
        int price = Integer.MAX_VALUE;
        for (e_2.d_2 offer : offers) {
            for (e_2.b_2 phase : offer.c().a()) {
                if (phase.d() < price) {
                    price = (int) phase.d();
                    result = offer.b();
                }
            }
        }
        return result;
    }

    /**
     * log productDetails, and all of their offers, and product (pricing phases)
     * @param tag:TAG
     * @param productDetails
     */
    public static void printProductDetails(String tag, e_2 productDetails) {
        Log.v(tag, "__________________________________________________");
        Log.v(tag, "___________________"+productDetails.b()+"____________");
        Log.v(tag, "__________________________________________________");
        if(productDetails.d()==null){
            return;
        }

        for(e_2.d_2 offer: productDetails.d()){
            Log.v(tag, "OFFER Tags: "+offer.a());
            int counter=0;
            for(e_2.b_2 phase: offer.c().a()){
                Log.v(tag, "_____Phase "+counter+ "___");
                Log.v(tag, "Phase BillingPeriod : "+phase.b());
                Log.v(tag, "Phase price : "+phase.c());
                Log.v(tag, "Phase RecurrenceMode : "+phase.f()+"1:Infinite, 2:fixed number, 3: non recurring");
                Log.v(tag, "Phase BillingCycleCount : x"+phase.a());
                Log.v(tag, "______");
                counter+=1;
            }
        }
        Log.v(tag, "__________________________________________________");

    }
}
