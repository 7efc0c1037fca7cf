package com.ixvofen.FakeTextMessage.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvofen.FakeTextMessage.Config;

/**
 * Theme 4 screen (Flat UI), and the pattern of themes 0 and 5 to 9: each takes its layout and
 * toolbar menu from Config by its theme index.
 */
public class MessengerFragment4 extends MessengerFragment {

    public static MessengerFragment newInstance() {
        return withArguments(new MessengerFragment4());
    }

    static MessengerFragment withArguments(MessengerFragment fragment) {
        fragment.setArguments(new Bundle());
        return fragment;
    }

    int themeIndex() {
        return Config.THEME_4;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = init(inflater, container, themeIndex());
        toolbar.inflateMenu(Config.THEME_MENU[themeIndex()]);
        return view;
    }
}
