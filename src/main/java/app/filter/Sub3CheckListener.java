package app.filter;

import android.widget.CompoundButton;

/**
 * Copies direct checkbox toggles into the item at the holder's current position;
 * AppState.selectedTypes is left unchanged.
 */
public final class Sub3CheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Sub3Adapter adapter;
    public final Sub3Adapter.Sub3ViewHolder holder;

    public Sub3CheckListener(Sub3Adapter sub3Adapter, Sub3Adapter.Sub3ViewHolder sub3ViewHolder) {
        this.adapter = sub3Adapter;
        this.holder = sub3ViewHolder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.adapter.items.get(this.holder.getAdapterPosition()).selected = Boolean.valueOf(isChecked);
    }
}
