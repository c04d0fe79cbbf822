/*
 * Maps the id of the bottom-bar item being shown to a freshly built fragment and swaps it into the
 * shell's container. The activity's userType decides whether id 2 is support or customer care, and
 * whether home gets the guest argument. A new fragment is made on each show, so no tab keeps its
 * state across switches.
 */
package app.listeners;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.homeHandler.HomeHandlerActivity;

import app.profile.CustomerCareFragment;
import app.profile.HelpSupportFragment;
import app.profile.HomeFragment;
import app.profile.UserProfileFragment;

/**
 * Puts the fragment of the shown bottom item into the content container. Guests have 1 home and
 * 2 support; signed-in users have 1 home, 2 customer care, 3 support and 4 profile.
 */
public final class ShowListener implements MeowBottomNavigation.OnShowListener {
    public final HomeHandlerActivity activity;

    public ShowListener(HomeHandlerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowItem(MeowBottomNavigation.Model item) {
        // Only the exact, case-sensitive text "GUEST" counts as a guest; userType must not be null
        // here.
        boolean guest = activity.userType.equals("GUEST");
        Fragment fragment;
        switch (item.id) {
            case 1:
                fragment = new HomeFragment();
                if (guest) {
                    Bundle args = new Bundle();
                    // Only the guests' home fragment carries "Tag" = "Guest"; signed-in users get
                    // a home fragment with no arguments.
                    args.putString("Tag", "Guest");
                    fragment.setArguments(args);
                }
                break;
            case 2:
                fragment = guest ? new HelpSupportFragment() : new CustomerCareFragment();
                break;
            case 3:
                fragment = new HelpSupportFragment();
                break;
            case 4:
                fragment = new UserProfileFragment();
                break;
            default:
                // Any other id starts no transaction, so the current content stays.
                return;
        }
        // replace removes whatever was in the container before adding the new fragment. The
        // transaction is not added to the back stack, so back does not return to the previous tab.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }
}
