/*
 * Click handler for two Help-screen buttons, selected by the action code; both paths check the
 * network first and do nothing when offline. Code 0 opens HomeActivityNew with the home string as
 * its "name" extra. Any other code opens Security with the literal name "Access Keys". Either way,
 * the Help screen finishes once the new screen has been started.
 */
package app.tcs.screens;

import android.content.Intent;
import android.view.View;

import network.NetworkUtils;

import com.norvarix.tcs.Help;
import com.norvarix.tcs.R;
import com.norvarix.tcs.Security;
import com.norvarix.tcs.activity.HomeActivityNew;

public final class HelpSecurityClickListener implements View.OnClickListener {
    public final Help host;
    public final int action;

    public HelpSecurityClickListener(Help activity, int value) {
        action = value;
        host = activity;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                final Help activity = host;
                int index = Help.MAX_ITEMS;
                if (NetworkUtils.isConnected(activity)) {
                    final Intent home = new Intent(activity, HomeActivityNew.class);
                    home.putExtra("name", activity.getString(R.string.home));
                    activity.startActivity(home);
                    activity.finish();
                }
                break;
            default:
                final Help item = host;
                int size = Help.MAX_ITEMS;
                if (NetworkUtils.isConnected(item)) {
                    final Intent security = new Intent(item, Security.class);
                    // This extra is a fixed literal, unlike the resource strings used for the
                    // other screens, so it does not follow the app language.
                    security.putExtra("name", "Access Keys");
                    item.startActivity(security);
                    item.finish();
                }
                break;
        }
    }
}
