/*
 * Handles a label tap on a floor row by flipping its checkbox and selected flag, then removing or
 * adding the matching entry in AppState.selectedFloors. Floors are matched on detail rather than
 * label. After either path the row count is compared with the selection size to set
 * FloorFilterDialog.selectAllBox and AppState.allFloorsSelected.
 */
package app.filter;

import android.view.View;

import app.filter.dialog.FloorFilterDialog;
import app.state.AppState;
import app.state.ListEntry;

import java.util.Iterator;

/**
 * A tap on the label toggles the row and keeps AppState.selectedFloors and the floor dialog's
 * select-all box in step.
 */
public final class FloorFilterClickListener implements View.OnClickListener {
    public final FloorFilterAdapter adapter;
    public final FloorFilterAdapter.FloorFilterViewHolder holder;
    public final int position;
    public final ListEntry item;

    public FloorFilterClickListener(FloorFilterAdapter adapter, FloorFilterAdapter.FloorFilterViewHolder floorFilterViewHolder, int i, ListEntry entry) {
        this.adapter = adapter;
        this.holder = floorFilterViewHolder;
        this.position = i;
        this.item = entry;
    }

    @Override
    public final void onClick(View view) {
        ListEntry entry;
        if (this.holder.checkBox.isChecked()) {
            AppState.allFloorsSelected = false;
            this.adapter.items.get(this.position).selected = false;
            this.holder.checkBox.setChecked(false);
            Iterator<ListEntry> it = AppState.selectedFloors.iterator();
            while (true) {
                if (it.hasNext()) {
                    entry = it.next();
                    // Detail is compared by reference with ==, against the item at the holder's
                    // current adapter position, which differs from the saved position if rows
                    // moved since the bind.
                    if (entry.detail == this.adapter.items.get(this.holder.getAdapterPosition()).detail) {
                        break;
                    }
                } else {
                    entry = null;
                    break;
                }
            }
            if (entry != null) {
                AppState.selectedFloors.remove(entry);
            }
        } else {
            this.adapter.items.get(this.position).selected = true;
            this.holder.checkBox.setChecked(true);
            // The bound entry is added, with label and detail copied from the saved position's
            // item, only when no selected floor already has an equal detail.
            if (!hasDetail(this.adapter.items.get(this.position).detail)) {
                this.item.label = this.adapter.items.get(this.position).label;
                this.item.detail = this.adapter.items.get(this.position).detail;
                AppState.selectedFloors.add(this.item);
            }
        }
        if (this.adapter.items.size() == AppState.selectedFloors.size()) {
            FloorFilterDialog.selectAllBox.setChecked(true);
            AppState.allFloorsSelected = true;
            return;
        }
        FloorFilterDialog.selectAllBox.setChecked(false);
        AppState.allFloorsSelected = false;
    }

    /**
     * Scans selectedFloors using equals on the given detail. A null detail throws at the first
     * entry, and an empty list returns false.
     */
    private static boolean hasDetail(Object detail) {
        for (ListEntry entry : AppState.selectedFloors) {
            if (detail.equals(entry.detail)) {
                return true;
            }
        }
        return false;
    }
}
