package app.listeners;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;

/**
 * Tapping the item already shown keeps the current content.
 */
public final class MenuReselectListener implements MeowBottomNavigation.OnReselectListener {
    @Override
    public void onReselectItem(MeowBottomNavigation.Model item) {
    }
}
