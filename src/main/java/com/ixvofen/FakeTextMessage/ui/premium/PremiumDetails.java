/*
 * Holds the premium feature indices and the per-feature lookup tables that the premium dialogs
 * read, and each array is indexed by one of the int constants below. PREMIUM_TAGS has an entry for
 * all eight constants, while the description, icon and title arrays stop after
 * PREMIUM_FEATURE_MORE_CHARACTERS.
 */
package com.ixvofen.FakeTextMessage.ui.premium;

import com.ixvofen.FakeTextMessage.R;

public class PremiumDetails {
    public static final int PREMIUM_FEATURE_MORE_THEMES = 0;
    public static final int PREMIUM_FEATURE_NO_ADS = 1;
    public static final int PREMIUM_FEATURE_ATTACH_IMAGE = 2;
    public static final int PREMIUM_FEATURE_SOUND = 3;
    public static final int PREMIUM_FEATURE_MORE_CHATS = 4;
    public static final int PREMIUM_FEATURE_MORE_CHARACTERS = 5;
    /**
     * Values 6 and 7 name places the premium screen is opened from rather than features, so they
     * have a tag but no description, icon or title.
     */
    public static final int PREMIUM_MORE_MENU_BUTTON = 6;
    public static final int PREMIUM_POPUP = 7;

    /**
     * Tags reported to analytics, indexed by feature
     */
    public static final String[] PREMIUM_TAGS = {
            "theme",
            "ads",
            "attach",
            "sound",
            "chats",
            "characters",
            "more_menu",
            "popup"
    };

    /**
     * Entry order must match the constants. For example, index 2, PREMIUM_FEATURE_ATTACH_IMAGE,
     * reads attach_premium_text here, ic_attach_post_it in PREMIUM_ICONS and premium_mms in
     * PREMIUM_PAGE_TITLES.
     */
    public static final int[] PREMIUM_DIALOG_DESCRIPTIONS = {
            R.string.themes_premium_text,
            R.string.premium_ads_text,
            R.string.attach_premium_text,
            R.string.sound_premium_text,
            R.string.chats_premium_text,
            R.string.characters_premium_text,
    };
    public static final int[] PREMIUM_ICONS = {
            R.drawable.ic_theme_3,
            R.drawable.ic_ads,
            R.drawable.ic_attach_post_it,
            R.drawable.ic_sound_wave_1_3,
            R.drawable.ic_chats,
            R.drawable.ic_chat_user,
    };
    public static final int[] PREMIUM_PAGE_TITLES = {
            R.string.premium_themes,
            R.string.premium_ads,
            R.string.premium_mms,
            R.string.premium_sound,
            R.string.premium_more_chats,
            R.string.premium_more_characters,
    };
}
