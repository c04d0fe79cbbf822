package app.filter;

import android.widget.CompoundButton;

/**
 * Copies direct checkbox toggles into the item at the holder's current position;
 * AppState.selectedCities is not touched here.
 */
public final class CityFilterCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final CityFilterAdapter adapter;
    public final CityFilterAdapter.CityFilterViewHolder holder;

    public CityFilterCheckListener(CityFilterAdapter adapter, CityFilterAdapter.CityFilterViewHolder cityFilterViewHolder) {
        this.adapter = adapter;
        this.holder = cityFilterViewHolder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.adapter.items.get(this.holder.getAdapterPosition()).selected = Boolean.valueOf(isChecked);
    }
}
