package app.listeners;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;

/**
 * Taps on the bottom bar need nothing beyond the show listener, which switches the content.
 */
public final class MenuClickListener implements MeowBottomNavigation.OnClickMenuListener {
    @Override
    public void onClickItem(MeowBottomNavigation.Model item) {
    }
}
