package app.ui;

import android.view.View;

import java.util.ArrayList;

import app.state.AppState;
import app.state.ListEntry;

/**
 * Toggles a row's selection and mirrors it into AppState.selectedProjects.
 */
public final class SelectionClickListener implements View.OnClickListener {
    public final SelectionAdapter adapter;
    public final SelectionAdapter.SelectionViewHolder holder;
    public final int position;
    public final ListEntry item;

    public SelectionClickListener(SelectionAdapter adapter, SelectionAdapter.SelectionViewHolder holder, int position, ListEntry item) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // The branch follows the checkbox's current state, not the entry's selected flag.
        if (holder.checkBox.isChecked()) {
            // allProjectsSelected is cleared only when an entry is unchecked, never when one is
            // checked.
            AppState.allProjectsSelected = false;
            adapter.items.get(position).selected = false;
            holder.checkBox.setChecked(false);

            ListEntry toRemove = null;
            for (ListEntry i : (ArrayList<ListEntry>) AppState.selectedProjects) {
                // Stops at the first match, so at most one entry is removed.
                if (i.label == adapter.items.get(holder.getAdapterPosition()).label) {
                    toRemove = i;
                    break;
                }
            }
            if (toRemove != null) AppState.selectedProjects.remove(toRemove);

        } else {
            adapter.items.get(position).selected = true;
            holder.checkBox.setChecked(true);

            if (!ListEntry.hasLabel(AppState.selectedProjects, adapter.items.get(position).label)) {
                // The ListEntry given to the constructor is filled in and added itself, so
                // selectedProjects holds that same instance.
                item.label = adapter.items.get(position).label;
                item.detail = adapter.items.get(position).detail;
                AppState.selectedProjects.add(item);
            }
        }
    }
}
