/*
 * Holds app-wide constants and a factory that turns a theme index into its messenger fragment.
 * Theme indices 0–9 select the entries of the parallel THEME_LAYOUT and THEME_MENU arrays and the
 * case in getItem, so all three must stay in the same order. The sound arrays and the design size
 * arrays are likewise parallel lists read by one shared index.
 */
package com.ixvofen.FakeTextMessage;

import androidx.fragment.app.Fragment;

import com.ixvofen.FakeTextMessage.ui.main.MessengerFragment1;
import com.ixvofen.FakeTextMessage.ui.main.MessengerFragment10;
import com.ixvofen.FakeTextMessage.ui.main.MessengerFragment2;
import com.ixvofen.FakeTextMessage.ui.main.MessengerFragment3;
import com.ixvofen.FakeTextMessage.ui.main.MessengerFragment4;
import com.ixvofen.FakeTextMessage.ui.main.MessengerFragment5;
import com.ixvofen.FakeTextMessage.ui.main.MessengerFragment6;
import com.ixvofen.FakeTextMessage.ui.main.MessengerFragment7;
import com.ixvofen.FakeTextMessage.ui.main.MessengerFragment8;
import com.ixvofen.FakeTextMessage.ui.main.MessengerFragment9;

public class Config {
    /**
     * In milliseconds, so 120000 ms is 2 minutes.
     */
    public final static int MS_SHOW_DATE_AGAIN = 120000;
    public final static int APP_VERSION = 7;

    /**
     * Theme numbering is not in name order: THEME_8 takes index 0, and THEME_9 and THEME_10 take 8
     * and 9, so the arrays below and getItem put messenger8 first and messenger9 and messenger10
     * last.
     */
    public static final int THEME_8 = 0;
    public final static int THEME_1 = 1;
    public final static int THEME_2 = 2;
    public final static int THEME_3 = 3;
    public final static int THEME_4 = 4;
    public final static int THEME_5 = 5;
    public final static int THEME_6 = 6;
    public final static int THEME_7 = 7;
    public final static int THEME_9 = 8;
    public final static int THEME_10 = 9;

    /**
     * Indexed by theme constant: THEME_8 (0) gets fragment_messenger8, THEME_1 (1) gets
     * fragment_messenger1 and THEME_10 (9) gets fragment_messenger10, with ten entries in all.
     */
    public static final int[] THEME_LAYOUT = new int[]{
            R.layout.fragment_messenger8,
            R.layout.fragment_messenger1,
            R.layout.fragment_messenger2,
            R.layout.fragment_messenger3,
            R.layout.fragment_messenger4,
            R.layout.fragment_messenger5,
            R.layout.fragment_messenger6,
            R.layout.fragment_messenger7,
            R.layout.fragment_messenger9,
            R.layout.fragment_messenger10};

    /**
     * Also indexed by theme constant; indices 0 and 1 share menu_main and indices 8 and 9 share
     * menu_main8, so THEME_8 and THEME_1 use one menu and THEME_9 and THEME_10 use another.
     */
    public static final int[] THEME_MENU = new int[]{
            R.menu.menu_main,
            R.menu.menu_main,
            R.menu.menu_main2,
            R.menu.menu_main3,
            R.menu.menu_main4,
            R.menu.menu_main5,
            R.menu.menu_main6,
            R.menu.menu_main7,
            R.menu.menu_main8,
            R.menu.menu_main8};

    /**
     * Default index into SPEEDS, whose entry 4 is 1.
     */
    public static final int DEF_SPEED_POS = 4;

    /**
     * SOUND_RES, SOUND_NAME_RES and SOUND_IS_PREMIUM each hold eight entries read by the same
     * index; indices 0 to 2 are not premium and 3 to 7 are.
     */
    public static final int[] SOUND_RES = new int[]{
            2131820547,
            2131820548,
            2131820549,
            2131820550,
            2131820551,
            2131820552,
            2131820553,
            2131820554};

    public static final int[] SOUND_NAME_RES = new int[]{
            2131886620,
            2131886621,
            2131886622,
            2131886623,
            2131886624,
            2131886625,
            2131886626,
            2131886627};

    public static final boolean[] SOUND_IS_PREMIUM = new boolean[]{
            false,
            false,
            false,
            true,
            true,
            true,
            true,
            true,
    };

    /**
     * Eleven entries: six named drawables, not in numeric order (avatar05 sits third), followed by
     * five numeric values.
     */
    public static final int[] AVATAR_IMG_RES = new int[]{
            R.drawable.avatar01,
            R.drawable.avatar02,
            R.drawable.avatar05,
            R.drawable.avatar03,
            R.drawable.avatar06,
            R.drawable.avatar04,
            2131230875,
            2131230876,
            2131230877,
            2131230878,
            2131230879};

    /**
     * Read as pairs by index with DESIGN_SIZES_HEIGHT, so index 0 is 1080x1920, index 4 is
     * 1280x720 and index 5 is 1920x1080; both arrays have six entries.
     */
    public static final int[] DESIGN_SIZES_WIDTH=new int[]{1080,1080,720,1080,1280,1920};
    public static final int[] DESIGN_SIZES_HEIGHT=new int[]{1920,1080,720,1920,720,1080};

    /**
     * Nine entries rising from 0.6 to 5, in steps of 0.1 up to 1 and steps of 1 after that.
     */
    public static final float[] SPEEDS=new float[]{
            0.6f,
            0.7f,
            0.8f,
            0.9f,
            1,
            2,
            3,
            4,
            5,
    };

    public static final String FB_PAGE_ID = "YOUR_FB_PAGE_ID";
    public static final String FB_PAGE_NAME = "samplepage";

    /// Billing keys

    public static final String SKU_PREMIUM_MONTHLY = "premium_monthly";
    public static final String SKU_PREMIUM_YEARLY = "premium_yearly";
    public static final String SKU_PREMIUM_LIFETIME = "premium_upgrade";
    public static final String BILLING_TAG_BASE = "base";

    /// Ad keys
    public static final String INTERSTITIAL_INTERVAL_CONFIG_KEY = "interstitial_interval";


    /**
     * These five fields are not final, so code elsewhere can reassign them at runtime.
     */
    public static String TERMS_URL = "https://www.appsite.example/terms";
    public static String PRIVACY_URL = "https://www.appsite.example/privacypolicy";
    public static boolean DEBUG = false;
    public static String FACEBOOK_URL = "https://www.facebook.com/samplepage";
    public static String FACEBOOK_PAGE_ID = "YOUR_FB_PAGE_ID";

    /**
     * Get new fragment of the position passed id
     *
     * @param position id of the fragment
     * @return the fragment, or null for an unknown position
     */
    public static Fragment getItem(int position) {
        // Each theme constant maps to its matching fragment, so getItem(0) returns
        // MessengerFragment8.newInstance(); any position outside 0–9 falls to default and returns
        // null, which callers must handle.
        switch (position) {
            case THEME_8:
                return MessengerFragment8.newInstance();
            case THEME_1:
                return MessengerFragment1.newInstance();
            case THEME_2:
                return MessengerFragment2.newInstance();
            case THEME_3:
                return MessengerFragment3.newInstance();
            case THEME_4:
                return MessengerFragment4.newInstance();
            case THEME_5:
                return MessengerFragment5.newInstance();
            case THEME_6:
                return MessengerFragment6.newInstance();
            case THEME_7:
                return MessengerFragment7.newInstance();
            case THEME_9:
                return MessengerFragment9.newInstance();
            case THEME_10:
                return MessengerFragment10.newInstance();
            default:
                return null;
        }
    }

}
