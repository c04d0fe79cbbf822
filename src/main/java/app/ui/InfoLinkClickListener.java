/*
 * Opens an information row's "URL" value through an ACTION_VIEW intent started from the adapter's
 * activity, letting the system pick the app. The row is found by the position given at bind time,
 * and an empty URL makes the tap do nothing.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class InfoLinkClickListener implements View.OnClickListener {

    public final InformationAdapter adapter;
    public final int position;

    public InfoLinkClickListener(InformationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(View view) {
        if (!adapter.items.get(position).get("URL").equals("")) {
            Uri uri = Uri.parse(adapter.items.get(position).get("URL"));
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            adapter.activity.startActivity(intent);
        }
    }
}
