/*
 * Shows a rewarded full-screen ad and reports both the finish and any reward to one listener with
 * a caller-supplied tag. init starts the first load, and the received object waits in
 * interstitialAd until show uses it on the UI thread. No rate limit or ad-free flag applies here:
 * only an empty ad unit id stops a showing. After a dismissal or a failure to show, the shared
 * callback notifies the listener and starts the next load. The listener and tag fields are
 * overwritten by each open call.
 */
package com.ixvofen.FakeTextMessage.helpers;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import c4.a_2;
import c4.f_2;
import c4.l_2;
import c4.m_2;
import c4.q_2;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.ixvofen.FakeTextMessage.dao.PrefDao;
import com.ixvofen.FakeTextMessage.ui.adDialog.InterstitialAdDialog;

import u4.b_2;
import u4.c_2;
import u4.d_2;

public class RewardedAdvertHelper {
    /**
     * Holds the object from the latest successful load callback; it is cleared in e() and on load
     * errors.
     */
    private c_2 interstitialAd;
    String AdUnitId;
    Activity activity;
    boolean ShowingAd = false;

    /**
     * init only starts the first load, so it has to run before open for there to be anything to
     * show.
     */
    public void init() {
        init(new String[0]);
    }

    public void init(String[] testDevices) {
        // Set up ad request
        loadInterstitialAd();
    }

    f_2 adRequest;
    com.google.firebase.remoteconfig.a_2 firebaseRemoteConfig;

    public RewardedAdvertHelper(Activity activity, String AdUnitId) {
        this.activity = activity;
        this.AdUnitId = AdUnitId;
    }


    /**
     * Always true, so the checks before showing come down to the ad unit id and, in
     * openWithDialog, the dialog.
     */
    private boolean canShowAdNow() {
        return true;
    }

    RewardedAdvertHelper.InterstitialFinishedListener interstitialFinishedListener;

    /**
     * onRewardEarned comes from the reward callback in show, separately from onFinished, so a
     * caller may receive both for a single showing.
     */
    public interface InterstitialFinishedListener {
        public void onFinished(boolean success, Object tag);

        public void onRewardEarned();
    }

    Object tagObject;


    /**
     * There is no ad-free flag, so the caller decides whether to call this at all. An empty
     * AdUnitId reports false at once and needs a non-null listener.
     */
    public void open( RewardedAdvertHelper.InterstitialFinishedListener interstitialFinishedListener, Object tag) {
        this.interstitialFinishedListener = interstitialFinishedListener;

        this.tagObject = tag;



        if (AdUnitId.length() == 0) {//no ad ids added - don't show ad
            this.interstitialFinishedListener.onFinished(false, tagObject);
            return;
        }


        if (!canShowAdNow()) {
            if (this.interstitialFinishedListener != null)
                this.interstitialFinishedListener.onFinished(false, tagObject);
            return;
        }

        show();
    }

    /**
     * Shows InterstitialAdDialog first; show runs only when the dialog calls onShowAd, and the tag
     * it passes is ignored in favour of tagObject.
     */
    public void openWithDialog(RewardedAdvertHelper.InterstitialFinishedListener interstitialFinishedListener, Object tag) {
        this.interstitialFinishedListener = interstitialFinishedListener;

        this.tagObject = tag;



        if (AdUnitId.length() == 0) {//no ad ids added - don't show ad
            this.interstitialFinishedListener.onFinished(false, tagObject);
            return;
        }


        if (!canShowAdNow()) {
            if (this.interstitialFinishedListener != null)
                this.interstitialFinishedListener.onFinished(false, tagObject);
            return;
        }

        InterstitialAdDialog.show(activity, new InterstitialAdDialog.Callback() {
            @Override
            public void onShowAd(Object tag) {
                show();
            }
        }, tag);
    }


    /**
     * Shared by every shown ad and reads the listener and tag when it fires; only the dismiss path
     * reports success as true.
     */
    private l_2 fullScreenContentCallback =
            new l_2() {
                @Override
                public void b() {
                    // Called when fullscreen content is dismissed.
                    Log.d("ADMOB", "The ad was dismissed.");

                    if (interstitialFinishedListener != null)
                        interstitialFinishedListener.onFinished(true, tagObject);

                    // A new load after a dismissal gives the next open an ad to show.
                    loadInterstitialAd();
                }

                @Override
                public void c(a_2 adError) {
                    // Called when fullscreen content failed to show.
                    Log.d("ADMOB", "The ad failed to show.");
                    if (interstitialFinishedListener != null)
                        interstitialFinishedListener.onFinished(false, tagObject);
                    loadInterstitialAd();
                }

                @Override
                public void e() {
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    interstitialAd = null;
                    Log.d("ADMOB", "The ad was shown.");
                }
            };


    /**
     * Builds the request the same way as the interstitial helper, adding the "npa"="1" extras when
     * PrefDao.isNPA is true. The anonymous callback stores the received object or logs the error
     * and clears the field.
     */
    private void loadInterstitialAd() {
        Log.d("ADMOB", "loading Ad");



        f_2.a_2 builder = new f_2.a_2();
        if (PrefDao.isNPA(activity)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            builder.b(AdMobAdapter.class, extras);
        }

        adRequest = builder.c();
        c_2.b(
                activity, AdUnitId, adRequest, new d_2() {
                    @Override
                    public void b(c_2 ad) {
                        Log.d("ADMOB", "onAdLoaded");
                        interstitialAd = ad;

                    }

                    @Override
                    public void a(m_2 loadAdError) {
                        // Only codes 0 to 3 are logged; any other code still clears the field
                        // below.
                        switch (loadAdError.a()) {
                            case 0:
                                Log.e("ADMOB AD FAILED", "Error CODE:" + loadAdError.a() + ". Something happened internally; for instance, an invalid response was received from the ad server.");
                                break;
                            case 1:
                                Log.e("ADMOB AD FAILED", "Error CODE:" + loadAdError.a() + ". The ad request was invalid; for instance, the ad unit ID was incorrect.");
                                break;
                            case 2:
                                Log.e("ADMOB AD FAILED", "Error CODE:" + loadAdError.a() + ". The ad request was unsuccessful due to network connectivity.");
                                break;
                            case 3:
                                Log.e("ADMOB AD FAILED", "Error CODE:" + loadAdError.a() + ". The ad request was successful, but no ad was returned due to lack of ad inventory.");
                                break;
                            // Remaining error codes.
                            default:
                                break;
                        }
                        interstitialAd = null;
                    }
                });
    }


    /**
     * Posted to the UI thread. With nothing loaded, it reports false and starts a new load so that
     * a later call can succeed.
     */
    private void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("ADMOB", "showing ad");

                if (interstitialAd != null) {

                    Log.d("ADMOB", "showing ad 2");

                    interstitialAd.c(fullScreenContentCallback);
                    // The reward callback ignores the item it receives and calls onRewardEarned on
                    // whichever listener was set last, so any reward counts the same.
                    interstitialAd.d(activity, new q_2() {
                        @Override
                        public void a(b_2 rewardItem2) {
                            interstitialFinishedListener.onRewardEarned();
                        }
                    });
                } else {
                    Log.d("ADMOB", "interstitialAd is null");

                    if (interstitialFinishedListener != null)
                        interstitialFinishedListener.onFinished(false, tagObject);
                    loadInterstitialAd();
                }
            }
        });
    }

}
