/*
 * Opens the link of one HomeAlertAdapter row in WebViewActivity when the row is tapped, with the
 * page titled "Alert" for every alert.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norvarix.tcs.WebViewActivity;

public final class AlertUrlClickListener implements View.OnClickListener {
    public final int position;
    public final HomeAlertAdapter adapter;

    public AlertUrlClickListener(HomeAlertAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The literal text "null" and the empty string both mean the row has no link, so the tap
        // does nothing for them.
        if (!this.adapter.items.get(this.position).get("URL").equals("null") && !this.adapter.items.get(this.position).get("URL").equals("")) {
            Intent intent = new Intent(this.adapter.context, WebViewActivity.class);
            intent.putExtra("visitURL", this.adapter.items.get(this.position).get("URL"));
            intent.putExtra("title", "Alert");
            ((Activity) this.adapter.context).startActivity(intent);
        }
    }
}
