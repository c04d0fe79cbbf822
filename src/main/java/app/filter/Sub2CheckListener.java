package app.filter;

import android.widget.CompoundButton;

/**
 * Copies direct checkbox toggles into the item at the holder's current position;
 * AppState.selectedProjects is left unchanged.
 */
public final class Sub2CheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Sub2Adapter adapter;
    public final Sub2Adapter.Sub2ViewHolder holder;

    public Sub2CheckListener(Sub2Adapter sub2Adapter, Sub2Adapter.Sub2ViewHolder sub2ViewHolder) {
        this.adapter = sub2Adapter;
        this.holder = sub2ViewHolder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.adapter.items.get(this.holder.getAdapterPosition()).selected = Boolean.valueOf(isChecked);
    }
}
