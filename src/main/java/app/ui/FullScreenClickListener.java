/*
 * Starts FullScreenVideoActivity with the tapped grid entry's "video" value as the "url" extra,
 * using the position captured when the row was bound.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.norvarix.tcs.activity.FullScreenVideoActivity;

public final class FullScreenClickListener implements View.OnClickListener {
    public final GridAdapter adapter;
    public final int position;

    public FullScreenClickListener(GridAdapter gridAdapter, int position) {
        this.adapter = gridAdapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Any exception from looking up the entry or starting the activity is swallowed, so the
        // tap simply has no effect.
        try {
            Intent intent = new Intent(this.adapter.context, FullScreenVideoActivity.class);
            intent.putExtra("url", this.adapter.items.get(this.position).get("video"));
            this.adapter.context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
