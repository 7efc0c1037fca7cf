/*
 * Reuses the theme 4 screen as it is and changes only the theme index, which picks layout and menu
 * from Config.
 */
package com.ixvofen.FakeTextMessage.ui.main;

import com.ixvofen.FakeTextMessage.Config;

/**
 * Theme screen for Facebook Messenger.
 */
public class MessengerFragment6 extends MessengerFragment4 {

    public static MessengerFragment newInstance() {
        return withArguments(new MessengerFragment6());
    }

    @Override
    int themeIndex() {
        return Config.THEME_6;
    }
}
