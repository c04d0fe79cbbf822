/*
 * Copies a check box's new state into the selected flag of the tower at the holder's current
 * adapter position in TaskProjectFilterAdapter.
 */
package app.ui;

import android.widget.CompoundButton;

public final class TowerCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final TaskProjectFilterAdapter.FilterViewHolder holder;
    public final TaskProjectFilterAdapter adapter;

    public TowerCheckChangeListener(TaskProjectFilterAdapter adapter2, TaskProjectFilterAdapter.FilterViewHolder holder2) {
        this.adapter = adapter2;
        this.holder = holder2;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The position is read when the event fires, not when the row was bound.
        this.adapter.towers.get(this.holder.getAdapterPosition()).selected = isChecked;
    }
}
