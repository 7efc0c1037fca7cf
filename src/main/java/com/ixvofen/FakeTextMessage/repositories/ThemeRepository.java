/*
 * Builds the app's ten chat themes from drawable, string and color resources and caches them in a
 * static list. getThemes creates the list on its first call with the Context it is given and
 * returns that same list afterwards. getTheme picks a theme by position, so a theme's id is its
 * index in the generateThemes order. The constructor takes an Application but does nothing, and
 * every member that does work is static.
 */
package com.ixvofen.FakeTextMessage.repositories;

import android.app.Application;
import android.content.Context;

import androidx.core.content.ContextCompat;

import com.ixvofen.FakeTextMessage.Config;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.entities.Theme;

import java.util.ArrayList;
import java.util.List;

public class ThemeRepository {
    /**
     * Null until the first getThemes call. Because it is static, names and colors resolved with
     * that first Context, such as its locale's strings, stay in use until the process ends.
     */
    static List<Theme> themes;

    public ThemeRepository(Application application) {

    }

    /**
     * Returns a new list on each call, resolving every string and color from the given context.
     * Insertion order sets ids 0 through 9 for getTheme, so adding or reordering entries changes
     * which theme each id selects.
     */
    public static List<Theme> generateThemes(Context context) {
        List<Theme> themeList = new ArrayList<>();

        Theme theme;
        //iPhone
        theme = new Theme();
        // Theme 0 sets only the icon, the name and six core colors; every other field keeps
        // whatever Theme starts it with.
        theme.iconRes = R.drawable.pref_theme_iphone;
        theme.name = context.getString(R.string.theme_iPhone);
        // ContextCompat.getColor resolves each resource to an ARGB int now, so later resource
        // changes do not reach Theme objects already built. A missing resource throws
        // Resources.NotFoundException.
        theme.primaryColor = ContextCompat.getColor(context, R.color.colorPrimaryiPhone);
        theme.sentBubbleBackgroundColor = ContextCompat.getColor(context, R.color.sentBubbleBackgroundColoriPhone);
        theme.sentBubbleTextColor = ContextCompat.getColor(context, R.color.sentBubbleTextColoriPhone);
        theme.receiveBubbleBackgroundColor = ContextCompat.getColor(context, R.color.receiveBubbleBackgroundColoriPhone);
        theme.receiveBubbleTextColor = ContextCompat.getColor(context, R.color.receiveBubbleTextColoriPhone);
        theme.dateTextColor = ContextCompat.getColor(context, R.color.dateTextColoriPhone);
        themeList.add(theme);

        //material light
        theme = new Theme();
        // Themes 1 and 2 follow the same six-color pattern, each with its own resources.
        theme.iconRes = R.drawable.pref_theme_material_light;
        theme.name = context.getString(R.string.theme_material_light);
        theme.primaryColor = ContextCompat.getColor(context, R.color.colorPrimaryMaterialLight);
        theme.sentBubbleBackgroundColor = ContextCompat.getColor(context, R.color.sentBubbleBackgroundColorMaterialLight);
        theme.sentBubbleTextColor = ContextCompat.getColor(context, R.color.sentBubbleTextColorMaterialLight);
        theme.receiveBubbleBackgroundColor = ContextCompat.getColor(context, R.color.receiveBubbleBackgroundColorMaterialLight);
        theme.receiveBubbleTextColor = ContextCompat.getColor(context, R.color.receiveBubbleTextColorMaterialLight);
        theme.dateTextColor = ContextCompat.getColor(context, R.color.dateTextColorMaterialLight);
        themeList.add(theme);
        //material dark
        theme = new Theme();
        theme.iconRes = R.drawable.pref_theme_material_dark;
        theme.name = context.getString(R.string.theme_material_dark);
        theme.primaryColor = ContextCompat.getColor(context, R.color.colorPrimaryMaterialDark);
        theme.sentBubbleBackgroundColor = ContextCompat.getColor(context, R.color.sentBubbleBackgroundColorMaterialDark);
        theme.sentBubbleTextColor = ContextCompat.getColor(context, R.color.sentBubbleTextColorMaterialDark);
        theme.receiveBubbleBackgroundColor = ContextCompat.getColor(context, R.color.receiveBubbleBackgroundColorMaterialDark);
        theme.receiveBubbleTextColor = ContextCompat.getColor(context, R.color.receiveBubbleTextColorMaterialDark);
        theme.dateTextColor = ContextCompat.getColor(context, R.color.dateTextColorMaterialDark);
        themeList.add(theme);
        //line
        theme = new Theme();
        theme.iconRes = R.drawable.pref_theme_line;
        theme.name = context.getString(R.string.theme_line);
        // Theme 3 is the only one with a receive-bubble corner radius, 6 dp, and the only one that
        // turns on a date background together with dateBackColor.
        theme.receiveBubbleCornerRadiusDp = 6;
        theme.primaryColor = ContextCompat.getColor(context, R.color.colorPrimaryLine);
        theme.sentBubbleBackgroundColor = ContextCompat.getColor(context, R.color.sentBubbleBackgroundColorLine);
        theme.sentBubbleTextColor = ContextCompat.getColor(context, R.color.sentBubbleTextColorLine);
        theme.receiveBubbleBackgroundColor = ContextCompat.getColor(context, R.color.receiveBubbleBackgroundColorLine);
        theme.receiveBubbleTextColor = ContextCompat.getColor(context, R.color.receiveBubbleTextColorLine);
        theme.dateTextColor = ContextCompat.getColor(context, R.color.dateTextColorLine);
        theme.dateHasBackground = true;
        theme.dateBackColor = ContextCompat.getColor(context, R.color.dateBackColorLine);
        themeList.add(theme);
        //flat ui
        theme = new Theme();
        // Theme 4 uses the plain six-color pattern again.
        theme.iconRes = R.drawable.pref_theme_flat_ui;
        theme.name = context.getString(R.string.theme_flat_ui);
        theme.primaryColor = ContextCompat.getColor(context, R.color.colorPrimaryFlatUI);
        theme.sentBubbleBackgroundColor = ContextCompat.getColor(context, R.color.sentBubbleBackgroundColorFlatUI);
        theme.sentBubbleTextColor = ContextCompat.getColor(context, R.color.sentBubbleTextColorFlatUI);
        theme.receiveBubbleBackgroundColor = ContextCompat.getColor(context, R.color.receiveBubbleBackgroundColorFlatUI);
        theme.receiveBubbleTextColor = ContextCompat.getColor(context, R.color.receiveBubbleTextColorFlatUI);
        theme.dateTextColor = ContextCompat.getColor(context, R.color.dateTextColorFlatUI);
        themeList.add(theme);
        //slack
        theme = new Theme();
        theme.iconRes = R.drawable.pref_theme_slack;
        theme.name = context.getString(R.string.theme_slack);
        // Themes 5 and 6 are the only ones marked isPremium.
        theme.isPremium = true;
        theme.primaryColor = ContextCompat.getColor(context, R.color.colorPrimarySlack);
        theme.sentBubbleBackgroundColor = ContextCompat.getColor(context, R.color.sentBubbleBackgroundColorSlack);
        theme.sentBubbleTextColor = ContextCompat.getColor(context, R.color.sentBubbleTextColorSlack);
        theme.receiveBubbleBackgroundColor = ContextCompat.getColor(context, R.color.receiveBubbleBackgroundColorSlack);
        theme.receiveBubbleTextColor = ContextCompat.getColor(context, R.color.receiveBubbleTextColorSlack);
        theme.dateTextColor = ContextCompat.getColor(context, R.color.dateTextColorSlack);
        themeList.add(theme);
        //Facebook Messenger
        theme = new Theme();
        theme.iconRes = R.drawable.pref_theme_facebook_messenger;
        theme.name = context.getString(R.string.theme_facebook_messenger);
        theme.isPremium = true;
        theme.primaryColor = ContextCompat.getColor(context, R.color.colorPrimaryFacebook);
        theme.sentBubbleBackgroundColor = ContextCompat.getColor(context, R.color.sentBubbleBackgroundColorFacebook);
        theme.sentBubbleTextColor = ContextCompat.getColor(context, R.color.sentBubbleTextColorFacebook);
        // Themes 6 and 7 add a 1 dp stroke to the sent bubble, each with its own stroke color.
        theme.sentBubbleStrokeWidthDp = 1;
        theme.sentBubbleStrokeColor = ContextCompat.getColor(context, R.color.sentBubbleStrokeColorFacebook);
        theme.receiveBubbleBackgroundColor = ContextCompat.getColor(context, R.color.receiveBubbleBackgroundColorFacebook);
        theme.receiveBubbleTextColor = ContextCompat.getColor(context, R.color.receiveBubbleTextColorFacebook);
        theme.dateTextColor = ContextCompat.getColor(context, R.color.dateTextColorFacebook);
        themeList.add(theme);
        //Telegram
        theme = new Theme();
        theme.iconRes = R.drawable.pref_theme_telegram;
        theme.name = context.getString(R.string.theme_telegram);
        theme.primaryColor = ContextCompat.getColor(context, R.color.colorPrimaryTelegram);
        theme.sentBubbleBackgroundColor = ContextCompat.getColor(context, R.color.sentBubbleBackgroundColorTelegram);
        // Sent text uses the shared black color rather than a color tied to this theme.
        theme.sentBubbleTextColor = ContextCompat.getColor(context, R.color.black);
        theme.sentBubbleStrokeWidthDp = 1;
        theme.sentBubbleStrokeColor = ContextCompat.getColor(context, R.color.sentBubbleStrokeColorTelegram);
        theme.receiveBubbleBackgroundColor = ContextCompat.getColor(context, R.color.receiveBubbleBackgroundColorTelegram);
        theme.receiveBubbleTextColor = ContextCompat.getColor(context, R.color.receiveBubbleTextColorTelegram);
        theme.dateTextColor = ContextCompat.getColor(context, R.color.dateTextColorTelegram);
        themeList.add(theme);
        //Imessage
        theme = new Theme();
        theme.iconRes = R.drawable.pref_theme_imessage;
        theme.name = context.getString(R.string.theme_imessage);
        theme.primaryColor = ContextCompat.getColor(context, R.color.colorPrimaryImessage);
        // A color int of 0 is fully transparent, so both bubbles of theme 8 have no fill. Its
        // stroke widths are 0 as well, even though stroke colors are set.
        theme.sentBubbleBackgroundColor = 0;
        theme.sentBubbleTextColor = ContextCompat.getColor(context, R.color.sentBubbleTextColorImessage);
        theme.sentBubbleStrokeWidthDp = 0;
        theme.sentBubbleStrokeColor = ContextCompat.getColor(context, R.color.sentBubbleTextColorImessage);
        theme.receiveBubbleBackgroundColor = 0;
        theme.receiveBubbleStrokeWidthDp = 0;
        theme.receiveBubbleStrokeColor = ContextCompat.getColor(context, R.color.receiveBubbleTextColorImessage);
        theme.receiveBubbleTextColor = ContextCompat.getColor(context, R.color.receiveBubbleTextColorImessage);
        theme.dateTextColor = ContextCompat.getColor(context, R.color.black);
        // Theme 8 is the only one that supplies its own received and sent bubble layouts.
        theme.messageReceivedBubbleLayout = R.layout.cv_message_received_bubble_imessage;
        theme.messageSentBubbleLayout = R.layout.cv_message_sent_bubble_imessage;
        themeList.add(theme);

        //whatsapp
        theme = new Theme();
        theme.iconRes = R.drawable.pref_theme_whatsapp;
        theme.name = context.getString(R.string.theme_whatsapp);
        theme.primaryColor = ContextCompat.getColor(context, R.color.colorPrimaryWhatsApp);
        theme.sentBubbleBackgroundColor = ContextCompat.getColor(context, R.color.sentBubbleBackgroundColorWhatsApp);
        theme.sentBubbleTextColor = ContextCompat.getColor(context, R.color.black);
        // Theme 9 sets both stroke widths to 0 explicitly and uses black for sent, received and
        // date text.
        theme.sentBubbleStrokeWidthDp = 0;
        theme.receiveBubbleBackgroundColor = ContextCompat.getColor(context, R.color.receiveBubbleBackgroundColorWhatsApp);
        theme.receiveBubbleStrokeWidthDp = 0;
        theme.receiveBubbleTextColor = ContextCompat.getColor(context, R.color.black);
        theme.dateTextColor = ContextCompat.getColor(context, R.color.black);
        themeList.add(theme);

        return themeList;
    }

    /**
     * Looks up by list position, so ids outside 0 to 9 throw IndexOutOfBoundsException. If the
     * cache is empty, the first call also builds it from this context.
     */
    public static Theme getTheme(Context context, int id) {
        return getThemes(context).get(id);
    }

    /**
     * The count is the length of Config.THEME_LAYOUT, not the size of the list built here, and
     * needs no Context.
     */
    public static int getThemeCount() {
        return Config.THEME_LAYOUT.length;
    }

    /**
     * Lazy cache: once the list exists, the context passed to later calls is ignored.
     */
    public static List<Theme> getThemes(Context context) {
        if (themes == null) {
            themes = generateThemes(context);
        }
        return themes;
    }


}
