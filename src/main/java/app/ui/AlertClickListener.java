/*
 * Opens an alert's link in WebViewActivity when its row is tapped, finding the entry in the
 * adapter's list by the position captured at bind time; entries whose "URL" is empty or the
 * literal text "null" do nothing.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norvarix.tcs.WebViewActivity;

public final class AlertClickListener implements View.OnClickListener {
    public final AlertAdapter adapter;
    public final int position;

    public AlertClickListener(AlertAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The lookup result is the receiver of equals, so an entry with no "URL" key throws
        // NullPointerException here.
        if (this.adapter.alerts.get(this.position).get("URL").equals("null") || this.adapter.alerts.get(this.position).get("URL").equals("")) {
            return;
        }
        // The adapter's context has to be an Activity, because the start call below casts it to
        // one.
        Intent intent = new Intent(this.adapter.context, WebViewActivity.class);
        intent.putExtra("visitURL", this.adapter.alerts.get(this.position).get("URL"));
        intent.putExtra("title", "Alert");
        ((Activity) this.adapter.context).startActivity(intent);
    }
}
