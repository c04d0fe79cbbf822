package app.ui;

import android.widget.CompoundButton;

public final class FilterCheckListener2 implements CompoundButton.OnCheckedChangeListener {

    public final TowerFilterAdapter3 adapter;
    public final TowerFilterAdapter3.TowerFilterViewHolder viewHolder;

    public FilterCheckListener2(TowerFilterAdapter3 adapter, TowerFilterAdapter3.TowerFilterViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    /**
     * The position is read when the event fires, so the flag is set on the row the holder shows
     * now.
     */
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        adapter.items.get(viewHolder.getAdapterPosition()).selected = z;
    }
}
