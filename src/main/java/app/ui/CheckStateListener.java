/*
 * Mirrors a FilterMapAdapter checkbox into its row's map, storing String.valueOf(isChecked), so
 * "true" or "false", under "bool", with the row taken from getAdapterPosition at change time.
 */
package app.ui;

import android.widget.CompoundButton;

public final class CheckStateListener implements CompoundButton.OnCheckedChangeListener {

    public final FilterMapAdapter adapter;

    public final FilterMapAdapter.FilterMapViewHolder holder;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.adapter.items.get(this.holder.getAdapterPosition()).put("bool", String.valueOf(isChecked));
    }

    public CheckStateListener(FilterMapAdapter adaptor, FilterMapAdapter.FilterMapViewHolder holder) {
        super();
        this.adapter = adaptor;
        this.holder = holder;

    }
}
