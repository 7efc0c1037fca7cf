/*
 * Records user actions as Firebase Analytics events: each public method builds a Bundle of
 * parameters and logs it under a fixed or composed event name through the one FirebaseAnalytics
 * instance obtained in the constructor. Two methods also write a Crashlytics log line, so the same
 * action shows up beside crash reports.
 */
package com.ixvofen.FakeTextMessage;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Analytics {
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The instance is fetched once here and reused by every logging method, so the Context is only
     * needed at construction.
     */
    public Analytics(Context context) {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

    }

    public void openSettings() {
        Bundle bundle = new Bundle();
        // An empty Bundle is passed for events that carry no parameters.
        mFirebaseAnalytics.logEvent("open_settings", bundle);
    }

    public void logFacebookPage(String app, String where) {
        Bundle bundle = new Bundle();
        bundle.putString("app", app);
        bundle.putString("where", where);
        mFirebaseAnalytics.logEvent("Facebook_page", bundle);
    }

    public void logPinreel() {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("pinreel_settings", bundle);
    }

    public void logTwitterPage() {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("Twitter_page_settings", bundle);
    }

    public void setContactDetails() {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("set_contact_details", bundle);
    }

    public void shareScreenshot() {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("share_screenshot", bundle);
    }

    public void shareVideo() {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("share_video", bundle);
    }


    /**
     * The btn argument is stored under the parameter key "where", not "btn".
     */
    public void logClearMessages(String btn) {
        Bundle bundle = new Bundle();
        bundle.putString("where", btn);
        mFirebaseAnalytics.logEvent("clear_messages", bundle);
    }

    /**
     * Accepts a size but logs no event.
     */
    public void export(int videoSize) {
    }

    public void premiumOpened(String where) {
        Bundle bundle = new Bundle();
        // The argument becomes part of the event name rather than a parameter, so
        // premiumOpened("settings") logs "premium_opened_settings" and each distinct value is a
        // separate event.
        mFirebaseAnalytics.logEvent("premium_opened_" + where, bundle);

        FirebaseCrashlytics.getInstance().log("Premium screen opened - " + where);
    }


    public void addMessage(int theme, boolean sent) {
        Bundle bundle = new Bundle();
        bundle.putInt("theme", theme);
        bundle.putBoolean("sent", sent);
        mFirebaseAnalytics.logEvent("add_message", bundle);
    }

    public void placeholderBtn(String where) {
        Bundle bundle = new Bundle();
        // The argument goes under the key "btn" even though the parameter is called where.
        bundle.putString("btn", where);
        mFirebaseAnalytics.logEvent("placeholder_btn", bundle);
    }

    public void onBoardingChoice(String premium) {
        Bundle bundle = new Bundle();
        // As in premiumOpened, the choice is folded into the event name, so a value of "free" logs
        // "onboarding_free".
        mFirebaseAnalytics.logEvent("onboarding_" + premium, bundle);
        FirebaseCrashlytics.getInstance().log("onboarding_choice - " + premium);
    }


}
