/*
 * Opens MemoDetailsActivity for a tapped memo, passing the map's "ID" value as the "ID" extra; the
 * position used is fixed when the adapter binds the row.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.norvarix.tcs.activity.MemoDetailsActivity;

public final class MemoClickListener implements View.OnClickListener {
    public final MemoAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(adapter.activity, MemoDetailsActivity.class);
        intent.putExtra("ID", adapter.items.get(position).get("ID"));
        adapter.activity.startActivity(intent);
    }

    public MemoClickListener(MemoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
