/*
 * Writes a checkbox's new state into the selected flag of the adapter item at the holder's current
 * adapter position, which is read when the event fires rather than at bind time.
 */
package app.ui;

import android.widget.CompoundButton;

public final class SelectionCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final SelectionAdapter adapter;
    public final SelectionAdapter.SelectionViewHolder holder;

    public SelectionCheckListener(SelectionAdapter adapter, SelectionAdapter.SelectionViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        adapter.items.get(holder.getAdapterPosition()).selected = isChecked;
    }
}
