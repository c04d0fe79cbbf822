/*
 * Handles a label tap on a type row by flipping its checkbox and selected flag. It then removes
 * the matching entry from AppState.selectedTypes, or adds the bound entry when hasLabel finds none
 * with that label. The row count is compared with the selection size to set
 * TypeFilterDialog.selectAllBox and AppState.allTypesSelected.
 */
package app.filter;

import android.view.View;

import app.filter.dialog.TypeFilterDialog;
import app.state.AppState;
import app.state.ListEntry;

import java.util.Iterator;

/**
 * A tap on the label toggles the row and keeps AppState.selectedTypes and TypeFilterDialog's
 * select-all box in step.
 */
public final class TypeFilterClickListener implements View.OnClickListener {
    public final TypeFilterAdapter adapter;
    public final TypeFilterAdapter.TypeFilterViewHolder holder;
    public final int position;
    public final ListEntry item;

    public TypeFilterClickListener(TypeFilterAdapter adapter, TypeFilterAdapter.TypeFilterViewHolder typeFilterViewHolder, int i, ListEntry entry) {
        this.adapter = adapter;
        this.holder = typeFilterViewHolder;
        this.position = i;
        this.item = entry;
    }

    @Override
    public final void onClick(View view) {
        ListEntry entry;
        if (this.holder.checkBox.isChecked()) {
            AppState.allTypesSelected = false;
            // The saved bind-time position is used here, but the search reads the holder's current
            // adapter position; if rows moved since the bind, they point at different items.
            this.adapter.items.get(this.position).selected = false;
            this.holder.checkBox.setChecked(false);
            Iterator<ListEntry> it = AppState.selectedTypes.iterator();
            while (true) {
                if (it.hasNext()) {
                    entry = it.next();
                    // Labels are compared with ==, by reference, not with equals.
                    if (entry.label == this.adapter.items.get(this.holder.getAdapterPosition()).label) {
                        break;
                    }
                } else {
                    entry = null;
                    break;
                }
            }
            if (entry != null) {
                AppState.selectedTypes.remove(entry);
            }
        } else {
            this.adapter.items.get(this.position).selected = true;
            this.holder.checkBox.setChecked(true);
            if (!ListEntry.hasLabel(AppState.selectedTypes, this.adapter.items.get(this.position).label)) {
                this.item.label = this.adapter.items.get(this.position).label;
                this.item.detail = this.adapter.items.get(this.position).detail;
                AppState.selectedTypes.add(this.item);
            }
        }
        // Example: 7 rows with 7 selected types check select-all; 6 of 7 clears it.
        if (this.adapter.items.size() == AppState.selectedTypes.size()) {
            TypeFilterDialog.selectAllBox.setChecked(true);
            AppState.allTypesSelected = true;
            return;
        }
        TypeFilterDialog.selectAllBox.setChecked(false);
        AppState.allTypesSelected = false;
    }
}
