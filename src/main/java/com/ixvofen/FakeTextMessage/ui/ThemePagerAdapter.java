/*
 * Supplies the five theme pages to a pager. getItem maps positions 0 to 4 to a fresh instance of
 * each theme fragment, and getThemePrimaryColor maps the same positions to each theme's primary
 * colour resource.
 */
package com.ixvofen.FakeTextMessage.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixvofen.FakeTextMessage.R;

public class ThemePagerAdapter extends FragmentPagerAdapter {
  /**
   * Must match the cases handled in getItem(), which are positions 0 to 4.
   */
  private static int themeCount = 5;
  private Fragment currentFragment;

  public ThemePagerAdapter(FragmentManager fm) {
    super(fm);
  }

  /**
   * FragmentPagerAdapter calls this only when no fragment exists yet for a position, so
   * currentFragment need not match the page on screen.
   */
  @Override
  public Fragment getItem(int position) {

    switch (position) {
      case 0:
        currentFragment = ThemedConversationFragment.newInstance();
        break;
      case 1:
        currentFragment = ThemeTwoFragment.newInstance();
        break;
      case 2:
        currentFragment = ThemeThreeFragment.newInstance();
        break;
      case 3:
        currentFragment = ThemeFourFragment.newInstance();
        break;
      case 4:
        currentFragment = PremiumThemeFragment.newInstance();
        break;
      default:
        currentFragment =null;
        break;
    }

    // currentFragment holds whichever fragment getItem() created last.
    return currentFragment;
  }

  @Override
  public int getCount() {
    return themeCount;
  }

  /**
   * Returns a colour resource id, not a colour value, so callers still have to resolve it; any
   * index outside 0 to 4 falls back to the first theme, e.g. 7 gives theme1_primary.
   */
  public int getThemePrimaryColor(int themeNumber) {
    switch (themeNumber) {
      case 0:
        return R.color.theme1_primary;
      case 1:
        return R.color.theme2_primary;
      case 2:
        return R.color.theme3_primary;
      case 3:
        return R.color.theme4_primary;
      case 4:
        return R.color.theme5_primary;
      default:
        return R.color.theme1_primary;
    }

  }
}
