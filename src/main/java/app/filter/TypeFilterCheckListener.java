package app.filter;

import android.widget.CompoundButton;

/**
 * Copies direct checkbox toggles into the item at the holder's current position;
 * AppState.selectedTypes is left unchanged.
 */
public final class TypeFilterCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final TypeFilterAdapter adapter;
    public final TypeFilterAdapter.TypeFilterViewHolder holder;

    public TypeFilterCheckListener(TypeFilterAdapter adapter, TypeFilterAdapter.TypeFilterViewHolder typeFilterViewHolder) {
        this.adapter = adapter;
        this.holder = typeFilterViewHolder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.adapter.items.get(this.holder.getAdapterPosition()).selected = Boolean.valueOf(isChecked);
    }
}
