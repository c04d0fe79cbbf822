package app.filter;

import android.widget.CompoundButton;

/**
 * Copies direct checkbox toggles into the item at the holder's current position;
 * AppState.selectedFloors is left unchanged.
 */
public final class Sub4CheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Sub4Adapter adapter;
    public final Sub4Adapter.Sub4ViewHolder holder;

    public Sub4CheckListener(Sub4Adapter sub4Adapter, Sub4Adapter.Sub4ViewHolder sub4ViewHolder) {
        this.adapter = sub4Adapter;
        this.holder = sub4ViewHolder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.adapter.items.get(this.holder.getAdapterPosition()).selected = Boolean.valueOf(isChecked);
    }
}
