package app.filter;

import android.widget.CompoundButton;

/**
 * Copies direct checkbox toggles into the item at the holder's current position;
 * AppState.selectedCities is not touched here.
 */
public final class TowerFilterCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final TowerFilterAdapter adapter;
    public final TowerFilterAdapter.TowerFilterViewHolder holder;

    public TowerFilterCheckListener(TowerFilterAdapter towerFilterAdapter, TowerFilterAdapter.TowerFilterViewHolder towerFilterViewHolder) {
        this.adapter = towerFilterAdapter;
        this.holder = towerFilterViewHolder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.adapter.items.get(this.holder.getAdapterPosition()).selected = Boolean.valueOf(isChecked);
    }
}
