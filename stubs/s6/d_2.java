// Stand-in for the premium helper library's entry points (not served here). Nothing is shown:
// offering, ads, happy moment, rate dialog and settings only log their call. There is never an
// active purchase unless a test sets one through setActivePurchaseForTest.
package s6;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.zipoapps.premiumhelper.PremiumHelper;

import H6.g_2;
import l6.s_2;
import l6.u_2;

public class d_2 {
    private static boolean activePurchase = false;

    static void log(String call, Object... args) {
        StringBuilder s = new StringBuilder(call).append('(');
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            s.append(i > 0 ? ", " : "").append(a instanceof Activity ? a.getClass().getSimpleName() : a);
        }
        Log.i(PremiumHelper.TAG, s.append(')').toString());
    }

    /** For tests only: the purchase state the stand-in reports. */
    public static void setActivePurchaseForTest(boolean purchased) {
        activePurchase = purchased;
    }

    /** Whether the user has an active purchase. */
    public static boolean e() {
        return activePurchase;
    }

    /** Marks onboarding as completed. */
    public static void k() {
        PremiumHelper.L().setOnboardingComplete();
    }

    public static void f() { log("ignoreNextAppStart"); }
    public static void g(Activity activity, int delay, int source) { log("onHappyMoment", activity, delay, source); }
    public static boolean j(Activity activity) { log("onMainActivityBackPressed", activity); return false; }
    public static void n(Activity activity, int source) { log("showHappyMomentOnNextActivity", activity, source); }
    public static void o(Activity activity, String source) { log("showPremiumOffering", activity, source); }
    public static void r(Activity activity) { log("showPrivacyPolicy", activity); }
    public static void s(FragmentManager fragmentManager) { log("showRateDialog"); }
    public static void v(Activity activity) { log("showTermsAndConditions", activity); }

    public static Settings d() { return new Settings(); }

    public static class Settings {
        public g_2 a(H6.b_2.a_2 config) { return new g_2(); }
        public void g(Activity activity, H6.b_2.a_2 config) { log("openSettings", activity, config); }
    }

    /** Ads. */
    public static class a_2 {
        public static void a(Activity activity, Object callback) { log("showInterstitialAd", activity); }
        public static void b(Activity activity) { log("showInterstitialAdOnNextActivity", activity); }
        public static void c(Activity activity, u_2 rewarded, s_2 dismissed) { log("showRewardedAd", activity); }
    }

    /** Utilities. */
    public static class b_2 {
        public static void a(Activity activity, String email, String subject) { log("sendEmail", activity, email, subject); }
        public static void b() { }
        public static void c(Activity activity) { log("shareMyApp", activity); }
    }
}
