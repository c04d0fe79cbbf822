/*
 * Toggles a TaskProjectFilterAdapter row on a label tap and writes the new state to the row's
 * tower entry, the check box and the shared AppGlobals.selectedTaskProjects list. Unchecking also
 * clears AppGlobals.allTaskProjectsSelected, while checking leaves that flag as it is.
 */
package app.ui;

import android.view.View;

import java.util.Iterator;

import app.session.AppGlobals;
import app.state.ListEntry;

/**
 * Click handler on a tower filter row label. It toggles the row's check box and keeps
 * AppGlobals.selectedTaskProjects in step with the new state.
 */
public final class CheckedItemClickListener implements View.OnClickListener {
    /**
     * On check, this entry's label and detail are overwritten from the tower, and this same object
     * is what goes into the shared list.
     */
    public final ListEntry item;
    public final int position;
    public final TaskProjectFilterAdapter.FilterViewHolder holder;
    public final TaskProjectFilterAdapter adapter;

    public CheckedItemClickListener(TaskProjectFilterAdapter adapter, TaskProjectFilterAdapter.FilterViewHolder holder, int position, ListEntry item) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (this.holder.checkBox.isChecked()) {
            AppGlobals.allTaskProjectsSelected = Boolean.valueOf(false);
            // The flag takes the global that was just set to false, so the row ends up unselected.
            this.adapter.towers.get(this.position).selected = AppGlobals.allTaskProjectsSelected;
            this.holder.checkBox.setChecked(false);
            ListEntry itemToRemove = null;
            Iterator<ListEntry> it = AppGlobals.selectedTaskProjects.iterator();
            while (true) {
                if (it.hasNext()) {
                    ListEntry brandEntry = it.next();
                    // The label compared here comes from the row at the holder's current adapter
                    // position. The loop stops at the first match, so at most one entry is
                    // removed, and no match leaves the list unchanged.
                    if (brandEntry.label.equals(this.adapter.towers.get(this.holder.getAdapterPosition()).label)) {
                        itemToRemove = brandEntry;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (itemToRemove != null) {
                AppGlobals.selectedTaskProjects.remove(itemToRemove);
                return;
            }
            return;
        }
        this.adapter.towers.get(this.position).selected = Boolean.TRUE;
        this.holder.checkBox.setChecked(true);
        // The row is marked and checked either way. Only the add is skipped when
        // ListEntry.hasLabel reports the label already in the list.
        if (!ListEntry.hasLabel(AppGlobals.selectedTaskProjects, this.adapter.towers.get(this.position).label)) {
            this.item.label = this.adapter.towers.get(this.position).label;
            this.item.detail = this.adapter.towers.get(this.position).detail;
            AppGlobals.selectedTaskProjects.add(this.item);
        }
    }
}
