/*
 * Shows a full-screen ad from an Activity and reports the outcome to a listener together with a
 * caller-supplied tag. init reads an interval, builds a RateLimiter and starts the first load.
 * open and openWithDialog then check the ad-free flag, an empty ad unit id and the rate limit
 * before show runs on the UI thread. The received object waits in interstitialAd, and the dismiss
 * and failure callbacks notify the listener and start a fresh load. The listener and tag fields
 * are overwritten by each open call and read later by those callbacks.
 */
package com.ixvofen.FakeTextMessage.helpers;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import c4.a_2;
import c4.f_2;
import c4.l_2;
import c4.m_2;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.ixvofen.FakeTextMessage.dao.PrefDao;
import com.ixvofen.FakeTextMessage.ui.adDialog.InterstitialAdDialog;

import java.util.concurrent.TimeUnit;

import n4.b_2;

public class InterstitialAdvertHelper {
    /**
     * Holds the object from the latest successful load callback; it is cleared in e() and on load
     * errors, and show treats null as nothing to show.
     */
    private n4.a_2 interstitialAd;
    String AdUnitId;
    Activity activity;
    boolean ShowingAd = false;
    RateLimiter rateLimiter;

    public void init(int limit, String admobKey) {
        init(limit, admobKey, new String[0]);
    }

    /**
     * Must run before open or openWithDialog, because both reach canShowAdNow, which uses the
     * rateLimiter and key set here. The value read under "interstitial_interval" is passed to
     * RateLimiter as seconds, along with limit.
     */
    public void init(int limit, String admobKey, String[] testDevices) {
        firebaseRemoteConfig = com.google.firebase.remoteconfig.a_2.j();
        long interval = firebaseRemoteConfig.l("interstitial_interval");
        Log.v("ADMOB", "interval:" + interval);


        rateLimiter = new RateLimiter(interval, TimeUnit.SECONDS, limit, activity);
        // The admob key becomes the name the rate limiter checks in canShowAdNow.
        key = admobKey;

        // Set up ad request
        loadInterstitialAd();
    }

    f_2 adRequest;
    String key;
    com.google.firebase.remoteconfig.a_2 firebaseRemoteConfig;

    public InterstitialAdvertHelper(Activity activity, String AdUnitId) {
        this.activity = activity;
        this.AdUnitId = AdUnitId;
    }


    /**
     * A false result makes open report failure without trying to show anything.
     */
    private boolean canShowAdNow() {
        return rateLimiter.shouldFetch(key);
    }

    InterstitialFinishedListener interstitialFinishedListener;

    /**
     * success is true only from the dismiss callback; every other exit passes false, including the
     * ad-free and rate-limited cases.
     */
    public interface InterstitialFinishedListener {
        public void onFinished(boolean success, Object tag);
    }

    /**
     * Tag from the latest open call, handed back unchanged to the listener.
     */
    Object tagObject;

    public void open(boolean adFree, InterstitialFinishedListener interstitialFinishedListener, Object tag) {
        this.interstitialFinishedListener = interstitialFinishedListener;

        this.tagObject = tag;
        // The ad-free path and the empty-id path call the listener directly, so a non-null
        // listener is required there.
        if (adFree) {
            interstitialFinishedListener.onFinished(false, tag);
            return;
        }


        // An empty ad unit id turns ads off entirely, before the rate limiter is consulted.
        if (AdUnitId.length() == 0) {//no ad ids added - don't show ad
            this.interstitialFinishedListener.onFinished(false, tagObject);
            return;
        }


        if (!canShowAdNow()) {
            if (this.interstitialFinishedListener != null)
                this.interstitialFinishedListener.onFinished(false, tagObject);
            return;
        }

        // Reaching this point means the rate limit allowed a showing; show still reports false if
        // nothing has been loaded yet.
        show();
    }

    /**
     * Runs the same checks as open, but shows an InterstitialAdDialog first. show runs only when
     * the dialog calls onShowAd; if that never happens, the listener is not called from here.
     */
    public void openWithDialog(boolean adFree, InterstitialFinishedListener interstitialFinishedListener, Object tag) {
        this.interstitialFinishedListener = interstitialFinishedListener;

        this.tagObject = tag;
        if (adFree) {
            interstitialFinishedListener.onFinished(false, tag);
            return;
        }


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
                // The tag passed to onShowAd is ignored; tagObject, set above, is what reaches the
                // listener.
                show();
            }
        }, tag);
    }


    /**
     * One callback is shared by every shown ad and reads the listener and tag fields when it
     * fires, so results go to whoever called open most recently.
     */
    private l_2 fullScreenContentCallback =
            new l_2() {
                @Override
                public void b() {
                    // Called when fullscreen content is dismissed.
                    Log.d("ADMOB", "The ad was dismissed.");

                    if (interstitialFinishedListener != null)
                        interstitialFinishedListener.onFinished(true, tagObject);

                    // Reloading after a dismissal gives the next open something to show.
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
     * Builds a request, adding an "npa"="1" extras bundle for AdMobAdapter when PrefDao.isNPA is
     * true for the activity. The anonymous callback either stores the received ad in
     * interstitialAd or logs the error code and clears the field.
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
        n4.a_2.b(
                activity, AdUnitId, adRequest, new b_2() {
                    @Override
                    public void b(n4.a_2 ad) {
                        Log.d("ADMOB", "onAdLoaded");
                        interstitialAd = ad;

                    }

                    @Override
                    public void a(m_2 loadAdError) {
                        // Only codes 0 to 3 get a log line; any other code is passed over, but the
                        // field is still cleared below.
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
     * Posted to the UI thread. With no ad loaded, it reports false and starts a new load, so a
     * call that arrives before the first load completes fails but prepares the next one.
     */
    private void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("ADMOB", "showing ad");

                if (interstitialAd != null) {

                    Log.d("ADMOB", "showing ad 2");

                    // The shared callback is registered before the call that takes the activity,
                    // so dismissal and failure reach the listener.
                    interstitialAd.c(fullScreenContentCallback);
                    interstitialAd.e(activity);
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
