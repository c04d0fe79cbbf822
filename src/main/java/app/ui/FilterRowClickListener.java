/*
 * Toggles a MemoTypeFilterAdapter row from a tap on its title. Unchecking sets
 * AppGlobals.allMemoTypesSelected to FALSE and clears the row's selected flag. It also removes
 * from AppGlobals.selectedMemoTypes the first entry whose label equals the row's label. Checking
 * sets the flag and, when ListEntry.hasLabel finds no entry with the row's label, copies the label
 * and detail into the ListEntry given at construction and adds it.
 */
package app.ui;

import android.view.View;

import java.util.Collection;
import java.util.Iterator;

import app.session.AppGlobals;
import app.state.ListEntry;

/**
 * A tap on the row's title toggles the checkbox and keeps AppGlobals.selectedMemoTypes in step with
 * it.
 */
public final class FilterRowClickListener implements View.OnClickListener {

    public final MemoTypeFilterAdapter adapter;

    public final MemoTypeFilterAdapter.FilterViewHolder holder;

    public final int position;

    /**
     * Filled and added to selectedMemoTypes when the row is checked; each check of this row reuses
     * this same object, overwriting its label and detail.
     */
    public final ListEntry entry;

    @Override
    public final void onClick(View view) {
        if (this.holder.checkBox.isChecked()) {
            // Unchecking sets the global allMemoTypesSelected to FALSE and copies that value into the
            // entry.
            AppGlobals.allMemoTypesSelected = Boolean.FALSE;
            this.adapter.items.get(this.position).selected = AppGlobals.allMemoTypesSelected;
            this.holder.checkBox.setChecked(false);
            // A linear scan by label, so at most one entry is removed even if several carry the
            // same label.
            Collection array = AppGlobals.selectedMemoTypes;
            ListEntry listEntry = null;
            Iterator iterator = array.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    ListEntry candidate = (ListEntry) iterator.next();
                    // Matching uses equals on each candidate's label, so every entry in
                    // selectedMemoTypes needs a non-null label.
                    if (candidate.label.equals(adapter.items.get(holder.getAdapterPosition()).label)) {
                        listEntry = candidate;
                        break;
                    }
                } else {
                    break;
                }
            }
            // Both paths return; finding no entry means the list already lacked this label.
            if (listEntry != null) {
                AppGlobals.selectedMemoTypes.remove(listEntry);
                return;
            }
            return;
        }
        // Checking leaves allMemoTypesSelected untouched.
        this.adapter.items.get(this.position).selected = Boolean.TRUE;
        this.holder.checkBox.setChecked(true);
        // hasLabel keeps labels unique in the list: checking a row whose label is already listed
        // adds nothing.
        if (!ListEntry.hasLabel(AppGlobals.selectedMemoTypes, this.adapter.items.get(this.position).label)) {
            this.entry.label = this.adapter.items.get(this.position).label;
            this.entry.detail = this.adapter.items.get(this.position).detail;
            AppGlobals.selectedMemoTypes.add(this.entry);
        }
    }

    public FilterRowClickListener(MemoTypeFilterAdapter adaptor, MemoTypeFilterAdapter.FilterViewHolder holder, int position, ListEntry entry) {
        super();
        this.adapter = adaptor;
        this.holder = holder;
        this.position = position;
        this.entry = entry;
    }
}
