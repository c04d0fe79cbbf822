/*
 * Writes a checkbox's state into its FilterAdapter entry under "bool", as the text "true" or
 * "false".
 */
package app.ui;

import android.widget.CompoundButton;

public final class ItemCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final FilterAdapter adapter;
    public final FilterAdapter.FilterViewHolder holder;

    public ItemCheckChangeListener(FilterAdapter adapter, FilterAdapter.FilterViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The position is read from the holder when the change fires rather than captured at bind,
        // so it follows whatever entry the row currently shows.
        this.adapter.items.get(this.holder.getAdapterPosition()).put("bool", String.valueOf(isChecked));
    }
}
