package com.ixvofen.FakeTextMessage.ui.main;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixvofen.FakeTextMessage.Config;
import com.ixvofen.FakeTextMessage.repositories.ThemeRepository;

/**
 * One page per theme; the page position is the theme id.
 */
public class MessengerPagerAdapter extends FragmentPagerAdapter {

    public MessengerPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return ThemeRepository.getThemeCount();
    }

    @Override
    public Fragment getItem(int position) {
        return Config.getItem(position);
    }

    /**
     * The theme's primary colour, shown behind the page.
     */
    public int getStatusColor(int position, Context context) {
        return ThemeRepository.getTheme(context, position).primaryColor;
    }
}
