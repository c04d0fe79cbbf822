/*
 * Opens GalleryTabbedActivity for the tapped ProjectUpdateAdapter entry, passing its "ID" as an
 * intent extra and also storing it in shared static state.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.session.AppGlobals;

import com.norvarix.tcs.activity.GalleryTabbedActivity;

public final class GalleryTabClickListener implements View.OnClickListener {
    public final ProjectUpdateAdapter adapter;
    public final int position;

    public GalleryTabClickListener(ProjectUpdateAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, GalleryTabbedActivity.class);
        intent.putExtra("ID", this.adapter.items.get(this.position).get("ID"));
        // The same ID also goes into the shared AppGlobals.selectedProjectUpdateId, so the value outlives
        // this click.
        AppGlobals.selectedProjectUpdateId = this.adapter.items.get(this.position).get("ID");
        // Nothing is caught here, so a bad position or a start failure propagates out of onClick.
        this.adapter.context.startActivity(intent);
    }
}
