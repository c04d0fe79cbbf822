/*
 * Opens MarketingToolsGalleryActivity for a MyDocsAdapter entry. It sends the entry's "Code" as
 * "ItemID", the holder's fourthLabel text as "Name" and "projectupdates" as the type.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.norvarix.tcs.activity.MarketingToolsGalleryActivity;

public final class ProjectUpdateClickListener implements View.OnClickListener {
    public final MyDocsAdapter adapter;
    public final int position;
    public final MyDocsAdapter.MyDocsViewHolder holder;

    public ProjectUpdateClickListener(MyDocsAdapter adapter, int position, MyDocsAdapter.MyDocsViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Exceptions are swallowed, so a bad position or a failed start leaves the tap with no
        // effect.
        try {
            Intent intent = new Intent(adapter.activity, MarketingToolsGalleryActivity.class);
            intent.putExtra("ItemID", adapter.items.get(position).get("Code"));
            // "Name" comes from the label as it is displayed when tapped, not from the list entry.
            intent.putExtra("Name", holder.fourthLabel.getText().toString());
            intent.putExtra("type", "projectupdates");
            adapter.activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
