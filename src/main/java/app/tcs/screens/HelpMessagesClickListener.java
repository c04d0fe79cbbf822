/*
 * Click handler for two Help-screen buttons, selected by the action code. Code 0 opens
 * MessageDetailNewActivity with no network check. Any other code works only while the network is
 * connected: it opens RequestFirstActivity with the customer services string as its "name" extra
 * and finishes Help.
 */
package app.tcs.screens;

import android.content.Intent;
import android.view.View;

import network.NetworkUtils;

import com.norvarix.tcs.Help;
import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.MessageDetailNewActivity;
import com.norvarix.tcs.activity.RequestFirstActivity;

public final class HelpMessagesClickListener implements View.OnClickListener {
    public final Help host;
    public final int action;

    public HelpMessagesClickListener(Help activity, int value) {
        action = value;
        host = activity;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                final Help activity = host;
                int index = Help.MAX_ITEMS;
                // Help is not finished on this path, so Back from the message screen returns to
                // it.
                activity.startActivity(new Intent(activity, MessageDetailNewActivity.class));
                break;
            default:
                final Help item = host;
                int size = Help.MAX_ITEMS;
                if (NetworkUtils.isConnected(item)) {
                    final Intent customer = new Intent(item, RequestFirstActivity.class);
                    customer.putExtra("name", item.getString(R.string.customer_services));
                    item.startActivity(customer);
                    item.finish();
                }
                break;
        }
    }
}
