/*
 * Records a filter checkbox's state in the owning MemoStatusFilterAdapter's filterItems, as the
 * selected flag of the entry for this holder.
 */
package app.ui;

import android.widget.CompoundButton;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final MemoStatusFilterAdapter parent;

    public final MemoStatusFilterAdapter.FilterViewHolder holder;

    public CheckChangeListener(MemoStatusFilterAdapter parent, MemoStatusFilterAdapter.FilterViewHolder holder) {
        super();
        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        // The position is read when the event fires, not when the row was bound, so a reused
        // holder updates the row it shows now.
        parent.filterItems.get(holder.getAdapterPosition()).selected = isChecked;
    }
}
