package app.filter;

import android.widget.CompoundButton;

/**
 * Copies direct checkbox toggles into the item at the holder's current position;
 * AppState.selectedStatuses is left unchanged.
 */
public final class StatusFilterCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final StatusFilterAdapter adapter;
    public final StatusFilterAdapter.StatusFilterViewHolder holder;

    public StatusFilterCheckListener(StatusFilterAdapter adapter, StatusFilterAdapter.StatusFilterViewHolder statusFilterViewHolder) {
        this.adapter = adapter;
        this.holder = statusFilterViewHolder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.adapter.items.get(this.holder.getAdapterPosition()).selected = Boolean.valueOf(isChecked);
    }
}
