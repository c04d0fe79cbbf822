/*
 * Handles a tap on a document row by opening the marketing tools gallery screen with the row's
 * Code, the text shown in the holder's second label and the type "ads"; the position is fixed when
 * the listener is built.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.norvarix.tcs.activity.MarketingToolsGalleryActivity;

public final class GalleryClickListener implements View.OnClickListener {
    public final MyDocsAdapter adapter;
    public final int position;
    public final MyDocsAdapter.MyDocsViewHolder holder;

    public GalleryClickListener(MyDocsAdapter adapter, int position, MyDocsAdapter.MyDocsViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Any exception, such as a position no longer in the list, is caught and the tap then does
        // nothing.
        try {
            Intent intent = new Intent(adapter.activity, MarketingToolsGalleryActivity.class);
            intent.putExtra("ItemID", adapter.items.get(position).get("Code"));
            intent.putExtra("Name", holder.secondLabel.getText().toString());
            intent.putExtra("type", "ads");
            adapter.activity.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
