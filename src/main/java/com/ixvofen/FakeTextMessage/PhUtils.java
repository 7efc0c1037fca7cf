/*
 * Static wrappers that build configuration objects from app string, layout and color resources and
 * pass calls on to d_2 and PremiumHelper. initialize assembles one configuration holding activity
 * classes, layouts, the rate dialog setup and the ad unit strings, and getRateConfig and
 * getAdMobConfig exist only to feed it. The three ad methods first call hasActivePurchase and do
 * nothing when it returns true.
 */
package com.ixvofen.FakeTextMessage;

import F6.i_2;
import F6.l_2;

import H6.b_2;
import H6.g_2;


import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.ixvofen.FakeTextMessage.ui.main.MainActivity;
import com.ixvofen.FakeTextMessage.ui.onboarding.OnboardingActivity;
import com.zipoapps.ads.config.AdManagerConfiguration;
import com.zipoapps.premiumhelper.PremiumHelper;
import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;

import l6.s_2;
import l6.u_2;

import s6.d_2;

import timber.log.Timber;

public class PhUtils {
    /**
     * Built from the feedback_email and feedback_email_subject strings;
     * getPhSettingsFragment(Context) and openPhSettings(Activity) both route through here, so they
     * share these defaults.
     */
    public static b_2.a_2 buildDefaultSettingsConfig(Context context) {
        return new b_2.a_2.a_3(context.getString(R.string.feedback_email), context.getString(R.string.feedback_email_subject)).a();
    }

    public static g_2 getPhSettingsFragment(b_2.a_2 config) {
        return d_2.d().a(config);
    }

    /**
     * Private and used only by initialize; it reuses the same feedback email and subject strings
     * as the settings config and sendEmail.
     */
    private static i_2 getRateConfig(Context context) {
        return new i_2.a_2()
                .d(u6.b_2.f_2.STARS)
                .b(l_2.b_2.VALIDATE_INTENT)
                .c(new i_2.b_2.a_2().b(R.color.red_700).a())
                .e(1)
                .f(context.getString(R.string.feedback_email))
                .g(context.getString(R.string.feedback_email_subject)).a();
    }

    /**
     * Gate for showInterstitialAd, showInterstitialAdOnNextActivity and showRewardedAd, each of
     * which returns without any call when this is true.
     */
    public static boolean hasActivePurchase() {
        return d_2.e();
    }

    public static void ignoreNextAppStart() {
        d_2.f();
    }

    /**
     * Needs the Application because every label string in the configuration is read from its
     * resources; the built config.d() result is handed to PremiumHelper before d_2.b_2.b() runs.
     */
    public static void initialize(Application application) {
        PremiumHelperConfiguration config = new PremiumHelperConfiguration.a_2(false)
                .f(OnboardingActivity.class)
                .g(MainActivity.class)
                .e(application.getString(R.string.premium_tutorial))
                .u(R.layout.ph_activity_special_offer).l(R.layout.ph_activity_onboarding_1)
                .k(R.layout.ph_activity_onboarding_2)
                // Setup in-app rate dialog
                .j(getRateConfig(application))
                // Setup ads
                .a(getAdMobConfig(application), null)
                .h(true)
                .q(30L)
                .w(false)
                .n(120L)
                .t(false)
                .v(application.getString(R.string.settings))
                .i(application.getString(R.string.move_to_ad_container));
        PremiumHelper.f0(application, config.d());
        d_2.b_2.b();
    }

    /**
     * Logs the activity's simple class name, then forwards the source with a fixed -1 argument.
     */
    public static void onHappyMoment(AppCompatActivity activity, int happyMomentSource) {
        Timber.d("onHappyMoment: Activity=%s", activity.getClass().getSimpleName());
        d_2.g(activity, -1, happyMomentSource);
    }

    public static boolean onMainActivityBackPressed(Activity activity) {
        return d_2.j(activity);
    }

    public static void openPhSettings(Activity activity, b_2.a_2 config) {
        d_2.d().g(activity, config);
    }

    /**
     * Uses the activity as the Context for the default settings config, so the feedback email
     * strings come from its resources.
     */
    public static void openPhSettings(Activity activity) {
        openPhSettings(activity, buildDefaultSettingsConfig(activity));
    }

    public static void sendEmail(Activity activity) {
        d_2.b_2.a(activity, activity.getString(R.string.feedback_email), activity.getString(R.string.feedback_email_subject));
    }

    public static void shareMyApp(Activity activity) {
        d_2.b_2.c(activity);
    }

    public static void showHappyMomentOnNextActivity(AppCompatActivity activity, int happyMomentSource) {
        d_2.n(activity, happyMomentSource);
    }

    public static void showInterstitialAd(Activity activity) {
        Timber.d("InterstitialAd: showInterstitialAd(): Activity=%s", activity.getClass().getSimpleName());
        if (!hasActivePurchase()) {
            d_2.a_2.a(activity, null);
        }
    }

    public static void showInterstitialAdOnNextActivity(Activity activity) {
        Timber.d("InterstitialAd: showInterstitialAdOnNextActivity(): Activity=%s", activity.getClass().getSimpleName());
        if (!hasActivePurchase()) {
            d_2.a_2.b(activity);
        }
    }

    public static void showPremiumOffering(Activity activity, String source) {
        d_2.o(activity, source);
    }

    public static void showPrivacyPolicy(Activity activity) {
        d_2.r(activity);
    }

    public static void showRateDialog(FragmentManager fragmentManager) {
        d_2.s(fragmentManager);
    }

    /**
     * When hasActivePurchase is true, neither rewardedCallback nor dismissCallback is called here,
     * so callers must not wait on them in that case.
     */
    public static void showRewardedAd(Activity activity, u_2 rewardedCallback, s_2 dismissCallback) {
        Timber.d("InterstitialAd: showRewardedAd(): Activity=%s", activity.getClass().getSimpleName());
        if (!hasActivePurchase()) {
            d_2.a_2.c(activity, rewardedCallback, dismissCallback);
        }
    }

    public static void showTermsAndConditions(AppCompatActivity activity) {
        d_2.v(activity);
    }

    /**
     * Private and used only by initialize; each of the six ad unit values is read from its own
     * string resource.
     */
    private static AdManagerConfiguration getAdMobConfig(Context context) {

        return new AdManagerConfiguration.Builder()
                .bannerAd(context.getString(R.string.banner_id))
                .interstitialAd(context.getString(R.string.interstitial_id))
                .rewardedAd(context.getString(R.string.reward_id))
                .nativeAd(context.getString(R.string.native_ad_id))
                .exitBannerAd(context.getString(R.string.banner_id_exit))
                .exitNativeAd(context.getString(R.string.native_ad_id_exit))
                .build();
    }

    /**
     * Same as the config overload, but builds the default settings config from the given context
     * first.
     */
    public static g_2 getPhSettingsFragment(Context context) {
        return getPhSettingsFragment(buildDefaultSettingsConfig(context));
    }

}
