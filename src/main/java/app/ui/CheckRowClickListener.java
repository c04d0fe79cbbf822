/*
 * Handles a tap on a FilterMapAdapter row by flipping its checkbox and storing the new state as
 * the string "true" or "false" under the item's "bool" key.
 */
package app.ui;

import android.view.View;

public final class CheckRowClickListener implements View.OnClickListener {

    public final FilterMapAdapter adapter;

    public final FilterMapAdapter.FilterMapViewHolder holder;

    public final int position;

    @Override
    public final void onClick(View v) {
        // The position is fixed when the listener is built, so it indexes the row that was bound
        // at that time; the map is written before the checkbox is changed.
        if (this.holder.checkBox.isChecked()) {
            this.adapter.items.get(this.position).put("bool", "false");
            this.holder.checkBox.setChecked(false);
        } else {
            this.adapter.items.get(this.position).put("bool", "true");
            this.holder.checkBox.setChecked(true);
        }
    }

    public CheckRowClickListener(FilterMapAdapter adaptor, FilterMapAdapter.FilterMapViewHolder holder, int position) {
        super();
        this.adapter = adaptor;
        this.holder = holder;
        this.position = position;

    }
}
