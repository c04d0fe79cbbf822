/*
 * On a label tap the checkbox state decides the path. A checked project row is cleared and its
 * entry dropped from AppState.selectedProjects; an unchecked one is set and its bound entry added
 * when no entry with the same label is present. Both paths then set the dialog's select-all box
 * and AppState.allProjectsSelected from a size comparison.
 */
package app.filter;

import android.view.View;

import app.filter.dialog.ProjectFilterDialog;
import app.state.AppState;
import app.state.ListEntry;

import java.util.Iterator;

/**
 * A tap on the label toggles the row and keeps AppState.selectedProjects and the project dialog's
 * select-all box in step.
 */
public final class ProjectFilterClickListener implements View.OnClickListener {
    public final ProjectFilterAdapter adapter;
    public final ProjectFilterAdapter.ProjectFilterViewHolder holder;
    public final int position;
    public final ListEntry item;

    public ProjectFilterClickListener(ProjectFilterAdapter adapter, ProjectFilterAdapter.ProjectFilterViewHolder projectFilterViewHolder, int i, ListEntry entry) {
        this.adapter = adapter;
        this.holder = projectFilterViewHolder;
        this.position = i;
        this.item = entry;
    }

    @Override
    public final void onClick(View view) {
        ListEntry entry;
        if (this.holder.checkBox.isChecked()) {
            AppState.allProjectsSelected = false;
            // Writes to the item at the bind-time position. The search below reads the holder's
            // current adapter position instead, and the two agree only while the rows keep their
            // order.
            this.adapter.items.get(this.position).selected = false;
            this.holder.checkBox.setChecked(false);
            Iterator<ListEntry> it = AppState.selectedProjects.iterator();
            while (true) {
                if (it.hasNext()) {
                    entry = it.next();
                    // == compares label references, so an equal label held in a different object
                    // does not match and nothing is removed.
                    if (entry.label == this.adapter.items.get(this.holder.getAdapterPosition()).label) {
                        break;
                    }
                } else {
                    entry = null;
                    break;
                }
            }
            if (entry != null) {
                AppState.selectedProjects.remove(entry);
            }
        } else {
            this.adapter.items.get(this.position).selected = true;
            this.holder.checkBox.setChecked(true);
            if (!ListEntry.hasLabel(AppState.selectedProjects, this.adapter.items.get(this.position).label)) {
                this.item.label = this.adapter.items.get(this.position).label;
                this.item.detail = this.adapter.items.get(this.position).detail;
                AppState.selectedProjects.add(this.item);
            }
        }
        // Example: with 4 rows, 4 selected projects check select-all and 3 clear it.
        if (this.adapter.items.size() == AppState.selectedProjects.size()) {
            ProjectFilterDialog.selectAllCheckBox.setChecked(true);
            AppState.allProjectsSelected = true;
            return;
        }
        ProjectFilterDialog.selectAllCheckBox.setChecked(false);
        AppState.allProjectsSelected = false;
    }
}
