/*
 * Opens a map at a branch's coordinates when its row is clicked. The query is built from the
 * "Latitude" and "longitude" keys of the BranchAdapter item at the stored position.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class MapClickListener implements View.OnClickListener {

    public final BranchAdapter parent;

    public final int position;

    public MapClickListener(final BranchAdapter parent, final int position) {
        super();
        this.parent = parent;
        this.position = position;
    }

    @Override
    public final void onClick(final View v) {
        try {
            // For example, Latitude 25.2 and longitude 55.3 give the query q=25.2,55.3; a missing
            // key is concatenated as the text null.
            String url = "http://maps.google.com/maps?q=" + parent.items.get(position).get("Latitude") + "," + parent.items.get(position).get("longitude");
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // Naming the maps app's activity makes startActivity throw if that app is absent,
            // which sends control to the chooser below.
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            ((Activity) parent.context).startActivity(intent);
        } catch (Exception e) {
            // Google Maps is not available: let the user pick another app for the link.
            String url = "http://maps.google.com/maps?q=" + parent.items.get(position).get("Latitude") + "," + parent.items.get(position).get("longitude");
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            ((Activity) parent.context).startActivity(Intent.createChooser(intent, "Select an application"));
        }
    }
}
