/*
 * Opens MarketingToolsGalleryActivity for one MyDocsAdapter row, passing the row's "Code" as the
 * item ID, the holder's first label as the name and the fixed type "brochures".
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.norvarix.tcs.activity.MarketingToolsGalleryActivity;

public final class BrochureGalleryClickListener implements View.OnClickListener {
    public final int position;
    public final MyDocsAdapter.MyDocsViewHolder holder;
    public final MyDocsAdapter adapter;

    public BrochureGalleryClickListener(MyDocsAdapter adapter, int position, MyDocsAdapter.MyDocsViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Any exception in the lookup or launch is swallowed, so a failed tap leaves the screen
        // unchanged.
        try {
            Intent intent = new Intent(this.adapter.activity, MarketingToolsGalleryActivity.class);
            intent.putExtra("ItemID", this.adapter.items.get(this.position).get("Code"));
            // The name is read from the holder's current text rather than the item map.
            intent.putExtra("Name", this.holder.firstLabel.getText().toString());
            intent.putExtra("type", "brochures");
            this.adapter.activity.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
