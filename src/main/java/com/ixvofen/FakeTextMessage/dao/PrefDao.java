/*
 * Stores and reads app settings in the default SharedPreferences. Static typed load and save
 * helpers put "pref" in front of every key, and instance getters and setters call those helpers
 * with the stored Context. Purchase details are saved as the purchase's JSON and rebuilt on read,
 * while premium status comes from PhUtils instead. isFirstTimeUsingApp reads the first-time flag
 * and useUpFirstTimeUse sets it, and firstTime should run before everyAppOpenAfterOnboard.
 */
package com.ixvofen.FakeTextMessage.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.billingclient.api.Purchase;
import com.ixvofen.FakeTextMessage.FirstStart;
import com.ixvofen.FakeTextMessage.PhUtils;
import com.ixvofen.FakeTextMessage.entities.Contact;
import com.ixvofen.FakeTextMessage.entities.Theme;
import com.ixvofen.FakeTextMessage.repositories.ThemeRepository;
import com.zipoapps.premiumhelper.PremiumHelper;

import org.json.JSONException;

import s6.d_2;

public class PrefDao {

    /**
     * The helpers add "pref" in front of these names, so KEY_THEME is stored as
     * "prefselected_theme"; changing a string leaves values saved under the old name unread.
     */
    public static String KEY_SELECTED_CHARACTER_ID_RIGHT = "selected_char_id_right";
    public static String KEY_SELECTED_CHARACTER_ID_LEFT = "selected_char_id_left";
    public static String KEY_ALREADY_OPENED = "first_time_use_app";
    public static String KEY_LAST_APP_VERSION = "app_version";
    public static String KEY_THEME = "selected_theme";
    public static String KEY_CURRENT_CONVERSATION_ID = "current_conversation_id";
    public static String KEY_CONTACT_NAME = "contact_name";
    public static String KEY_CONTACT_NUMBER = "contact_number";
    public static String KEY_PURCHASE_DETAILS = "purchase_details";
    public static String KEY_PERSONALISED_ADS = "personalised_ads";


    /**
     * Every instance method passes this context to the static helpers, which switch to its
     * application context.
     */
    Context context;

    public PrefDao(Context context) {
        this.context = context;
    }

    /**
     * Uses neither the context argument nor KEY_ALREADY_OPENED; the result is the negation of
     * PremiumHelper's answer.
     */
    public static boolean firstTimeOpeningApp(Context context) {
        return !PremiumHelper.L().j0();
    }

    /**
     * An unset key gives the empty string here, 0 from the int and long loaders and false from the
     * boolean one, so callers cannot tell it from a stored default.
     */
    public static String loadPref(Context context, String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return pref.getString("pref" + key, "");
    }

    public static int loadPrefInt(Context context, String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return pref.getInt("pref" + key, 0);
    }

    public static long loadPrefLong(Context context, String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return pref.getLong("pref" + key, 0);
    }
    public static boolean loadPrefBoolean( Context context, String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return pref.getBoolean("pref" + key, false);
    }
    public static boolean loadPrefBoolean( Context context, String prefKey, boolean defaultValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return pref.getBoolean("pref" + prefKey, defaultValue);
    }
    /**
     * Each save overload writes one prefixed key and calls apply, which updates the in-memory
     * values at once and writes to disk in the background.
     */
    public static void savePref(Context context, int value, String prefKey) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("pref" + prefKey, value);
        editor.apply();
    }

    public static void savePref(Context context, long value, String prefKey) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("pref" + prefKey, value);
        editor.apply();
    }

    public static void savePref( Context context,  String value,  String prefKey) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("pref" + prefKey, value);
        editor.apply();
    }

    public static void savePref(Context context, boolean value, String prefKey) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("pref" + prefKey, value);
        editor.apply();
    }

    /**
     * Both static shortcuts wrap the context in a new PrefDao and call the instance method.
     */
    public static Purchase getPurchaseDetails(Context context) {
        return new PrefDao(context).getPurchaseDetails();
    }

    public static boolean isPremium(Context context) {
        return new PrefDao(context).isPremium();
    }

    public Purchase getPurchaseDetails() {
        String purchaseJson = loadPref(context, KEY_PURCHASE_DETAILS);
        // Nothing stored gives "" and returns null, and JSON that Purchase cannot parse also
        // returns null; the signature is empty because only the JSON was saved.
        if (purchaseJson == null || purchaseJson.length() == 0) return null;
        try {
            return new Purchase(purchaseJson, "");
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The stored purchase details play no part in this result.
     */
    public boolean isPremium() {
        return PhUtils.hasActivePurchase();
    }

    public boolean isFirstTimeUsingApp() {
        // True until useUpFirstTimeUse stores true, because an unset boolean loads as false.
        return !loadPrefBoolean(context, KEY_ALREADY_OPENED);
    }

    public Contact getContact() {
        Contact contact = new Contact();
        contact.name = loadPref(context, KEY_CONTACT_NAME);
        contact.number = loadPref(context, KEY_CONTACT_NUMBER);
        return contact;
    }

    /**
     * Returns 0 until setConversationId is called; the left and right character id getters behave
     * the same with their setters.
     */
    public long getCurrentConversationId() {
        return loadPrefLong(context, KEY_CURRENT_CONVERSATION_ID);
    }

    public long getSelectedLeftCharId() {
        return loadPrefLong(context, KEY_SELECTED_CHARACTER_ID_LEFT);
    }


    public long getSelectedRightCharId() {
        return loadPrefLong(context, KEY_SELECTED_CHARACTER_ID_RIGHT);
    }

    /**
     * If setThemeId was never called, the stored id is 0, so ThemeRepository is asked for theme 0.
     */
    public Theme getTheme() {
        int selectedThemeId = getThemeId();
        return ThemeRepository.getTheme(context, selectedThemeId);
    }

    public int getThemeId() {
        return loadPrefInt(context, KEY_THEME);
    }

    //perform any tasks needed only on the first time the app is opened
    public void firstTime() {
        d_2.k();
        FirstStart.migrate(context);
    }

    //perform any tasks needed to be performed every time the app is opened, after firstTime() above
    public void everyAppOpenAfterOnboard() {
        //store the app version
        savePref(context, 7, KEY_LAST_APP_VERSION);
    }

    public void setConversationId(long currentConversationId) {
        savePref(context, currentConversationId, KEY_CURRENT_CONVERSATION_ID);
    }

    /**
     * Name and number go under two keys with separate apply calls; getContact reads them back,
     * with "" for either one never set.
     */
    public void setContact(Contact contact) {
        savePref(context, contact.name, KEY_CONTACT_NAME);
        savePref(context, contact.number, KEY_CONTACT_NUMBER);
    }

    public void setPersonalisedAds(boolean personalisedAds) {
        savePref(context, personalisedAds, KEY_PERSONALISED_ADS);
    }

    public void setPurchaseDetails(Purchase purchase) {
        // Keeps only the JSON string, so getPurchaseDetails rebuilds the Purchase without its
        // signature.
        savePref(context,purchase.getOriginalJson(), KEY_PURCHASE_DETAILS);
    }

    public void setSelectedLeftCharId(long selectedCharId) {
        savePref(context, selectedCharId, KEY_SELECTED_CHARACTER_ID_LEFT);
    }

    public void setSelectedRightCharId(long selectedCharId) {
        savePref(context, selectedCharId, KEY_SELECTED_CHARACTER_ID_RIGHT);
    }

    public void setThemeId(int themeId) {
        savePref(context, themeId, KEY_THEME);
    }

    public void useUpFirstTimeUse() {
        // After this, isFirstTimeUsingApp returns false on later launches.
        savePref(context, true, KEY_ALREADY_OPENED);
    }
}
