/*
 * Writes a checkbox's new state into the selected flag of the MemoTypeFilterAdapter item for the
 * holder's row, with the row read through getAdapterPosition when the change happens.
 */
package app.ui;

import android.widget.CompoundButton;

public final class FilterCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final MemoTypeFilterAdapter adapter;

    public final MemoTypeFilterAdapter.FilterViewHolder holder;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.adapter.items.get(this.holder.getAdapterPosition()).selected = isChecked;
    }

    public FilterCheckListener(MemoTypeFilterAdapter adaptor, MemoTypeFilterAdapter.FilterViewHolder holder) {
        super();
        this.adapter = adaptor;
        this.holder = holder;

    }
}
