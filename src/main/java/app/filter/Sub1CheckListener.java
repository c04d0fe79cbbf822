package app.filter;

import android.widget.CompoundButton;

/**
 * Copies direct checkbox toggles into the item at the holder's current position;
 * AppState.selectedStatuses is left unchanged.
 */
public final class Sub1CheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Sub1Adapter adapter;
    public final Sub1Adapter.Sub1ViewHolder holder;

    public Sub1CheckListener(Sub1Adapter sub1Adapter, Sub1Adapter.Sub1ViewHolder sub1ViewHolder) {
        this.adapter = sub1Adapter;
        this.holder = sub1ViewHolder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.adapter.items.get(this.holder.getAdapterPosition()).selected = Boolean.valueOf(isChecked);
    }
}
