package app.filter;

import android.widget.CompoundButton;

/**
 * Copies direct checkbox toggles into the item at the holder's current position;
 * AppState.selectedFloors is left unchanged.
 */
public final class FloorFilterCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final FloorFilterAdapter adapter;
    public final FloorFilterAdapter.FloorFilterViewHolder holder;

    public FloorFilterCheckListener(FloorFilterAdapter adapter, FloorFilterAdapter.FloorFilterViewHolder floorFilterViewHolder) {
        this.adapter = adapter;
        this.holder = floorFilterViewHolder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.adapter.items.get(this.holder.getAdapterPosition()).selected = Boolean.valueOf(isChecked);
    }
}
