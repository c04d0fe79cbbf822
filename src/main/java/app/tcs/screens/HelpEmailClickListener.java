/*
 * Click handler for two Help-screen buttons, selected by the action code. Code 0 starts a
 * plain-text ACTION_SEND intent addressed to the host's helpSubtitle, with an empty subject and
 * body. Any other code works only while the network is connected: it opens UserAccountActivity
 * with the profile string as its "name" extra and finishes the Help screen.
 */
package app.tcs.screens;

import android.content.Intent;
import android.view.View;

import network.NetworkUtils;

import com.norvarix.tcs.Help;
import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.UserAccountActivity;

public final class HelpEmailClickListener implements View.OnClickListener {

    public final Help host;
    public final int action;

    public HelpEmailClickListener(Help activity, int value) {
        action = value;
        host = activity;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                final Help activity = host;
                final String email = activity.helpSubtitle;
                // Any exception from building or starting the intent, such as
                // ActivityNotFoundException when no app handles text/plain, is only printed, so
                // the tap then has no visible effect.
                try {
                    final Intent emailIntent = new Intent("android.intent.action.SEND");
                    // EXTRA_EMAIL expects an array of addresses, so the single address is wrapped
                    // in a one-element array.
                    emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{email});
                    emailIntent.putExtra("android.intent.extra.SUBJECT", "");
                    emailIntent.putExtra("android.intent.extra.TEXT", "");
                    emailIntent.setType("text/plain");
                    activity.startActivity(emailIntent);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                break;
            default:
                final Help profile = host;
                int value = Help.MAX_ITEMS;
                // Offline, nothing happens and the Help screen stays open.
                if (NetworkUtils.isConnected(profile)) {
                    final Intent account = new Intent(profile,
                            UserAccountActivity.class);
                    account.putExtra("name", profile.getString(R.string.profile));
                    profile.startActivity(account);
                    profile.finish();
                }
                break;
        }
    }
}
