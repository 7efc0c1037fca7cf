/*
 * Builds the settings list from R.xml.fragment_settings and attaches an action to each keyed
 * preference. Privacy policy and terms open WebActivity with a "url" and a "title" extra, feedback
 * opens a mail chooser, the social link goes through getFacebookPageUrl, and subscription
 * management opens the Play Store subscriptions page. The context and AnalyticsLogger set in
 * onCreatePreferences are used by the helper methods, so those must not run before it.
 */
package com.ixvofen.FakeTextMessage.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.ixvofen.FakeTextMessage.AnalyticsLogger;
import com.ixvofen.FakeTextMessage.AppConstants;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.storage.PreferenceStore;

public class SettingsFragment extends PreferenceFragmentCompat {
    Context context;
    PreferenceStore contactStore;
    AnalyticsLogger analytics;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must come first: findPreference only finds keys declared in this resource and returns
        // null for any other.
        setPreferencesFromResource(R.xml.fragment_settings, rootKey);

        context = getActivity();
        contactStore = new PreferenceStore(context);
        analytics = new AnalyticsLogger(context);

        findPreference("pref_privacy_policy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                //Open privacy policy
                Intent i = new Intent(context, WebActivity.class);
                i.putExtra("url", AppConstants.separatorTwo);
                i.putExtra("title", SettingsFragment.this.getString(R.string.pref_privacy_policy));
                startActivity(i);
                // Returning false reports the click as not handled, so the preference's default
                // handling can still run.
                return false;
            }
        });
        findPreference("pref_facebook").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                openFacebookPage();
                return false;
            }
        });
        findPreference("pref_feedback").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                sendFeedbackEmail();
                return false;
            }
        });
        // Returning true accepts the new value, so the preference library saves it under this key.
        findPreference("pref_privacy_enable_personalised_ads").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });
        findPreference("pref_terms").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                //Open terms
                Intent i = new Intent(context, WebActivity.class);
                // Same pattern as the privacy policy entry, but with the address in
                // AppConstants.separatorOne.
                i.putExtra("url", AppConstants.separatorOne);
                i.putExtra("title", SettingsFragment.this.getString(R.string.pref_terms));
                startActivity(i);
                return false;
            }
        });
        findPreference("pref_manage_subscriptions").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                //Open play store subscriptions page
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"));
                startActivity(i);
                return false;
            }
        });

    }

    /**
     * EXTRA_EMAIL takes an array of addresses; the chooser lets the user pick which app sends,
     * with subject and recipient already filled in.
     */
    public void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.developer_email_subject));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getResources().getString(R.string.developer_email)});
        startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.send_email)));
    }

    public void openFacebookPage() {
        Intent facebookIntent = new Intent("android.intent.action.VIEW");
        facebookIntent.setData(Uri.parse(getFacebookPageUrl(context)));
        startActivity(facebookIntent);
    }

    public String getFacebookPageUrl(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            boolean activated = packageManager.getApplicationInfo("com.facebook.katana", 0).enabled;
            if (activated && versionCode < 3002850) {
                analytics.logFacebookPage("App", "settings");
                return "fb://page/" + AppConstants.facebookAppId;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        analytics.logFacebookPage("Browser", "settings");
        return AppConstants.facebookUrl;
    }


}
