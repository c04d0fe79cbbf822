/*
 * Flips one filter row when its label is tapped, storing "true" or "false" under "bool" in the
 * row's map and setting the checkbox to match.
 */
package app.ui;

import android.view.View;

public final class FilterItemClickListener implements View.OnClickListener {
    public final FilterAdapter adapter;
    public final FilterAdapter.FilterViewHolder holder;
    public final int position;

    @Override
    public final void onClick(View v) {
        // The checkbox state, not the map, decides the direction, and setChecked also fires the
        // change listener the adapter attached whenever the state actually changes.
        if (holder.checkBox.isChecked()) {
            adapter.items.get(position).put("bool", "false");
            holder.checkBox.setChecked(false);
        } else {
            adapter.items.get(position).put("bool", "true");
            holder.checkBox.setChecked(true);
        }
    }

    public FilterItemClickListener(FilterAdapter adapter,
                                   FilterAdapter.FilterViewHolder holder,
                                   int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }
}
