package app.ui;

import android.view.View;

import app.session.AppGlobals;
import app.state.ListEntry;

import java.util.ArrayList;

/**
 * Toggles a row on a title tap and keeps AppGlobals.selectedTaskStatuses in step with the row's selected flag
 * and check box.
 */
public final class ProjectFilterClickListener implements View.OnClickListener {

    public final ProjectFilterAdapter adapter;
    public final ProjectFilterAdapter.ProjectFilterViewHolder viewHolder;
    public final int position;
    public final ListEntry item;

    public ProjectFilterClickListener(ProjectFilterAdapter adapter, ProjectFilterAdapter.ProjectFilterViewHolder viewHolder, int position, ListEntry item) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.position = position;
        this.item = item;
    }

    public final void onClick(View v) {
        // The check state before the tap decides the direction. Unchecking clears
        // AppGlobals.allTaskStatusesSelected and removes only the first year row with the same label.
        if (viewHolder.checkBox.isChecked()) {
            AppGlobals.allTaskStatusesSelected = false;
            adapter.items.get(position).selected = false;
            viewHolder.checkBox.setChecked(false);
            ListEntry match = null;
            for (ListEntry entry : (ArrayList<ListEntry>) AppGlobals.selectedTaskStatuses) {
                if (entry.label.equals(adapter.items.get(viewHolder.getAdapterPosition()).label)) {
                    match = entry;
                    break;
                }
            }
            if (match != null) {
                AppGlobals.selectedTaskStatuses.remove(match);
            }
        } else {
            adapter.items.get(position).selected = true;
            viewHolder.checkBox.setChecked(true);
            if (!ListEntry.hasLabel(AppGlobals.selectedTaskStatuses, adapter.items.get(position).label)) {
                // The bound entry takes the row's label and detail before it is added to the year
                // rows.
                item.label = adapter.items.get(position).label;
                item.detail = adapter.items.get(position).detail;
                AppGlobals.selectedTaskStatuses.add(item);
            }
        }
    }
}
