/*
 * Opens MarketingToolsGalleryActivity for one MyDocsAdapter row, passing the row's "Code" as the
 * item ID, the holder's third label as the name and the fixed type "videos".
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.norvarix.tcs.activity.MarketingToolsGalleryActivity;

public final class VideoGalleryClickListener implements View.OnClickListener {
    public final int position;
    public final MyDocsAdapter.MyDocsViewHolder holder;
    public final MyDocsAdapter adapter;

    public VideoGalleryClickListener(MyDocsAdapter adapter, int position, MyDocsAdapter.MyDocsViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Any exception in the lookup or launch is swallowed, so the tap then has no effect.
        try {
            Intent intent = new Intent(this.adapter.activity, MarketingToolsGalleryActivity.class);
            intent.putExtra("ItemID", this.adapter.items.get(this.position).get("Code"));
            // The name is taken from the third label's displayed text, not from the item map.
            intent.putExtra("Name", this.holder.thirdLabel.getText().toString());
            intent.putExtra("type", "videos");
            this.adapter.activity.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
