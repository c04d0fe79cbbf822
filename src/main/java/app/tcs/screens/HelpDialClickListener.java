/*
 * Click handler for two Help-screen buttons, chosen by the action code given at construction. Code
 * 0 opens the phone dialer with the host's helpTitle as a tel: number. Any other code works only
 * while the network is connected: it opens HomeActivityNew with the home string as its "name"
 * extra and finishes the Help screen.
 */
package app.tcs.screens;

import app.ui.StringBuilders;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import network.NetworkUtils;

import com.norvarix.tcs.Help;
import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.HomeActivityNew;

public final class HelpDialClickListener implements View.OnClickListener {
    public final Help host;
    public final int action;

    public HelpDialClickListener(Help activity, int value) {
        action = value;
        host = activity;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                final Help activity = host;
                int index = Help.MAX_ITEMS;
                final Intent intent = new Intent("android.intent.action.DIAL");
                // ACTION_DIAL only fills in the dialer and the user still places the call, so no
                // call permission is needed; helpTitle is appended as is after "tel:".
                intent.setData(Uri.parse(StringBuilders.newBuilder("tel:").append(activity.helpTitle).toString()));
                activity.startActivity(intent);
                break;
            default:
                final Help item = host;
                int size = Help.MAX_ITEMS;
                // When offline the tap does nothing, and no message is shown.
                if (NetworkUtils.isConnected(item)) {
                    final Intent home = new Intent(item, HomeActivityNew.class);
                    home.putExtra("name", item.getString(R.string.home));
                    item.startActivity(home);
                    item.finish();
                }
                break;
        }
    }
}
