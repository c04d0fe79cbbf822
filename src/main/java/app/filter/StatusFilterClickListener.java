/*
 * Toggles a status row on a label tap, reading the checkbox first. A checked row is cleared and
 * its entry removed from AppState.selectedStatuses; an unchecked row is set and its bound entry
 * appended when no entry with that label exists. Both paths finish by setting
 * StatusFilterDialog.selectAllCheckBox and AppState.allStatusesSelected from the row and selection
 * counts.
 */
package app.filter;

import android.view.View;

import app.filter.dialog.StatusFilterDialog;
import app.state.AppState;
import app.state.ListEntry;

import java.util.Iterator;

/**
 * A tap on the label toggles the row and keeps AppState.selectedStatuses and the status dialog's
 * select-all box in step.
 */
public final class StatusFilterClickListener implements View.OnClickListener {
    public final StatusFilterAdapter adapter;
    public final StatusFilterAdapter.StatusFilterViewHolder holder;
    public final int position;
    public final ListEntry item;

    public StatusFilterClickListener(StatusFilterAdapter adapter, StatusFilterAdapter.StatusFilterViewHolder statusFilterViewHolder, int i, ListEntry entry) {
        this.adapter = adapter;
        this.holder = statusFilterViewHolder;
        this.position = i;
        this.item = entry;
    }

    @Override
    public final void onClick(View view) {
        ListEntry entry;
        if (this.holder.checkBox.isChecked()) {
            AppState.allStatusesSelected = false;
            this.adapter.items.get(this.position).selected = false;
            this.holder.checkBox.setChecked(false);
            Iterator<ListEntry> it = AppState.selectedStatuses.iterator();
            while (true) {
                if (it.hasNext()) {
                    entry = it.next();
                    // The match uses == on labels, so it finds an entry only if that entry holds
                    // the very label object of the item at the holder's current adapter position.
                    if (entry.label == this.adapter.items.get(this.holder.getAdapterPosition()).label) {
                        break;
                    }
                } else {
                    entry = null;
                    break;
                }
            }
            if (entry != null) {
                AppState.selectedStatuses.remove(entry);
            }
        } else {
            this.adapter.items.get(this.position).selected = true;
            this.holder.checkBox.setChecked(true);
            if (!ListEntry.hasLabel(AppState.selectedStatuses, this.adapter.items.get(this.position).label)) {
                // The bound entry is reused rather than a new one made; its label and detail are
                // first copied from the item at the saved position.
                this.item.label = this.adapter.items.get(this.position).label;
                this.item.detail = this.adapter.items.get(this.position).detail;
                AppState.selectedStatuses.add(this.item);
            }
        }
        // Example: 3 rows and 3 selected statuses check select-all; 2 of 3 clears it.
        if (this.adapter.items.size() == AppState.selectedStatuses.size()) {
            StatusFilterDialog.selectAllCheckBox.setChecked(true);
            AppState.allStatusesSelected = true;
            return;
        }
        StatusFilterDialog.selectAllCheckBox.setChecked(false);
        AppState.allStatusesSelected = false;
    }
}
