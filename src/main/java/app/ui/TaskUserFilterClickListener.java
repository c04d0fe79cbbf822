/*
 * Handles a label tap on a TaskUserFilterAdapter row. Unchecking clears
 * AppGlobals.allTaskUsersSelected, marks the row unselected and removes its entry from
 * AppGlobals.selectedTaskUsers. Checking marks the row and adds an entry unless one with that
 * label is already there.
 */
package app.ui;

import android.view.View;

import app.session.AppGlobals;
import app.state.ListEntry;

import java.util.Iterator;

/**
 * Click handler on a tower filter row label. It toggles the row's check box and keeps
 * AppGlobals.selectedTaskUsers in step with the new state.
 */
public final class TaskUserFilterClickListener implements View.OnClickListener {
    /**
     * TaskUserFilterAdapter passes the row's own list entry, so the label and detail copy below
     * writes the entry's values back onto itself before adding it.
     */
    public final ListEntry item;
    public final int position;
    public final TaskUserFilterAdapter.FilterViewHolder holder;
    public final TaskUserFilterAdapter adapter;

    public TaskUserFilterClickListener(TaskUserFilterAdapter adapter, TaskUserFilterAdapter.FilterViewHolder holder, int position, ListEntry item) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (this.holder.checkBox.isChecked()) {
            AppGlobals.allTaskUsersSelected = Boolean.valueOf(false);
            // This takes the global that was just set to false.
            this.adapter.items.get(this.position).selected = AppGlobals.allTaskUsersSelected;
            this.holder.checkBox.setChecked(false);
            ListEntry itemToRemove = null;
            Iterator<ListEntry> it = AppGlobals.selectedTaskUsers.iterator();
            while (true) {
                if (it.hasNext()) {
                    ListEntry modelEntry = it.next();
                    // The label compared is from the entry at the holder's current adapter
                    // position. The loop stops at the first hit, so one tap removes at most one
                    // entry.
                    if (modelEntry.label.equals(this.adapter.items.get(this.holder.getAdapterPosition()).label)) {
                        itemToRemove = modelEntry;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (itemToRemove != null) {
                AppGlobals.selectedTaskUsers.remove(itemToRemove);
                return;
            }
            return;
        }
        this.adapter.items.get(this.position).selected = Boolean.TRUE;
        this.holder.checkBox.setChecked(true);
        // The check box is set even when the label is already listed; in that case only the add is
        // skipped.
        if (!ListEntry.hasLabel(AppGlobals.selectedTaskUsers, this.adapter.items.get(this.position).label)) {
            this.item.label = this.adapter.items.get(this.position).label;
            this.item.detail = this.adapter.items.get(this.position).detail;
            AppGlobals.selectedTaskUsers.add(this.item);
        }
    }
}
