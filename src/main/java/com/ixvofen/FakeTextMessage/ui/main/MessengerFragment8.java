/*
 * Reuses the theme 4 screen and changes only its theme index, which picks the layout and menu from
 * Config.
 */
package com.ixvofen.FakeTextMessage.ui.main;

import com.ixvofen.FakeTextMessage.Config;

/**
 * Theme screen for iPhone.
 */
public class MessengerFragment8 extends MessengerFragment4 {

    public static MessengerFragment newInstance() {
        return withArguments(new MessengerFragment8());
    }

    @Override
    int themeIndex() {
        return Config.THEME_8;
    }
}
