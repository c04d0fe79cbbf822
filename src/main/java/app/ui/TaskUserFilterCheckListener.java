/*
 * Copies a check box's new state into the selected flag of a TaskUserFilterAdapter entry, found by
 * the holder's adapter position when the change happens rather than by a position fixed at bind
 * time.
 */
package app.ui;

import android.widget.CompoundButton;

public final class TaskUserFilterCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final TaskUserFilterAdapter adapter;
    public final TaskUserFilterAdapter.FilterViewHolder viewHolder;

    public TaskUserFilterCheckListener(TaskUserFilterAdapter adapter, TaskUserFilterAdapter.FilterViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        adapter.items.get(viewHolder.getAdapterPosition()).selected = z;
    }
}
