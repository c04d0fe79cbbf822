/*
 * Opens a row's "URL" with whichever app handles ACTION_VIEW for that URI, using the
 * InformationAdapter's activity; an empty URL does nothing, and the row position is fixed when the
 * listener is created.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class WebLinkClickListener implements View.OnClickListener {

    public final InformationAdapter adapter;

    public final int position;

    @Override
    public final void onClick(View view) {
        // The "URL" key must be present, since equals is called on its value; if no app handles
        // the URI, startActivity throws ActivityNotFoundException.
        if (!this.adapter.items.get(this.position).get("URL").equals("")) {
            Uri webpage = Uri.parse(this.adapter.items.get(this.position).get("URL"));
            Intent intent = new Intent("android.intent.action.VIEW", webpage);
            this.adapter.activity.startActivity(intent);
        }
    }

    public WebLinkClickListener(InformationAdapter adaptor, int position) {
        super();
        this.adapter = adaptor;
        this.position = position;

    }
}
