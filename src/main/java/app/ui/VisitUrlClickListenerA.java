/*
 * Opens a NewsAdapter item's "VisitURL" in WebViewActivity, using the item's "Title" as the page
 * title.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norvarix.tcs.WebViewActivity;

public final class VisitUrlClickListenerA implements View.OnClickListener {
    public final int position;
    public final NewsAdapter adapter;

    public VisitUrlClickListenerA(NewsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // A value of the literal text "null" or an empty string counts as no link, and the tap is
        // then ignored.
        if (!this.adapter.newsItems.get(this.position).get("VisitURL").equals("null") && !this.adapter.newsItems.get(this.position).get("VisitURL").equals("")) {
            // The adapter's context is later cast to Activity to start the page, so the adapter
            // has to hold an Activity context.
            Intent intent = new Intent(this.adapter.context, WebViewActivity.class);
            intent.putExtra("visitURL", this.adapter.newsItems.get(this.position).get("VisitURL"));
            intent.putExtra("title", this.adapter.newsItems.get(this.position).get("Title"));
            ((Activity) this.adapter.context).startActivity(intent);
        }
    }
}
