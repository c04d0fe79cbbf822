/*
 * Opens the phone dialer with the row's WatchmanMobile number filled in. ACTION_DIAL only shows
 * the number and places no call, so no call permission is needed. An empty number does nothing,
 * and a missing entry throws NullPointerException.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class WatchmanDialClickListener implements View.OnClickListener {
    public final WatchmanAdapter adapter;
    public final int position;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String str = this.adapter.items.get(this.position).get("WatchmanMobile");
        if (str.equals("")) {
            return;
        }
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:" + str));
        this.adapter.context.startActivity(intent);
    }

    public WatchmanDialClickListener(WatchmanAdapter watchmanAdapter, int i) {
        this.adapter = watchmanAdapter;
        this.position = i;
    }
}
