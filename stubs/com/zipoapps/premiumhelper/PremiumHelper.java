// Stand-in for the premium helper library (ads, billing, rating and settings service; not served here).
// It keeps the onboarding flag in SharedPreferences and logs analytics events; it shows nothing.
package com.zipoapps.premiumhelper;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;

public class PremiumHelper {
    public static final String TAG = "PremiumHelper";
    private static PremiumHelper instance;
    private final SharedPreferences preferences;
    private final Analytics analytics = new Analytics();

    private PremiumHelper(Application application) {
        preferences = application.getSharedPreferences("premium_helper", Application.MODE_PRIVATE);
    }

    /** Initialises the helper with the app's configuration. */
    public static void f0(Application application, PremiumHelperConfiguration configuration) {
        instance = new PremiumHelper(application);
    }

    /** The instance set up by f0. */
    public static PremiumHelper L() {
        if (instance == null) throw new IllegalStateException("PremiumHelper is not initialised");
        return instance;
    }

    /** Whether onboarding was completed (set by s6.d_2.k()). */
    public boolean j0() {
        return preferences.getBoolean("onboarding_complete", false);
    }

    public void setOnboardingComplete() {
        preferences.edit().putBoolean("onboarding_complete", true).apply();
    }

    public Analytics E() {
        return analytics;
    }

    public static class Analytics {
        /** Logs an analytics event. */
        public void W(String event) {
            Log.i(TAG, "event: " + event);
        }
    }
}
