/*
 * Reads the checkbox before changing anything. A checked row is cleared and its entry removed from
 * AppState.selectedCities; an unchecked row is set and its bound entry added if no entry with that
 * label is there yet. Both paths end by comparing the row count with the selection size.
 */
package app.filter;

import android.view.View;

import app.filter.dialog.CityFilterDialog;
import app.state.AppState;
import app.state.ListEntry;

import java.util.Iterator;

/**
 * A tap on the label toggles the row and keeps AppState.selectedCities and the dialog's select-all
 * box in step.
 */
public final class CityFilterClickListener implements View.OnClickListener {
    public final CityFilterAdapter adapter;
    public final CityFilterAdapter.CityFilterViewHolder holder;
    public final int position;
    public final ListEntry item;

    public CityFilterClickListener(CityFilterAdapter adapter, CityFilterAdapter.CityFilterViewHolder cityFilterViewHolder, int i, ListEntry entry) {
        this.adapter = adapter;
        this.holder = cityFilterViewHolder;
        this.position = i;
        this.item = entry;
    }

    @Override
    public final void onClick(View view) {
        ListEntry entry;
        if (this.holder.checkBox.isChecked()) {
            AppState.allCitiesSelected = false;
            // Uses the saved bind-time position, while the search below looks up the holder's
            // current adapter position; they name the same item only while rows have not moved
            // since the bind.
            this.adapter.items.get(this.position).selected = false;
            this.holder.checkBox.setChecked(false);
            Iterator<ListEntry> it = AppState.selectedCities.iterator();
            while (true) {
                if (it.hasNext()) {
                    entry = it.next();
                    // Labels are compared by reference with ==, so only an entry holding the same
                    // label object is removed.
                    if (entry.label == this.adapter.items.get(this.holder.getAdapterPosition()).label) {
                        break;
                    }
                } else {
                    entry = null;
                    break;
                }
            }
            if (entry != null) {
                AppState.selectedCities.remove(entry);
            }
        } else {
            this.adapter.items.get(this.position).selected = true;
            this.holder.checkBox.setChecked(true);
            if (!ListEntry.hasLabel(AppState.selectedCities, this.adapter.items.get(this.position).label)) {
                // The bound entry itself goes into the shared list, after its label and detail are
                // copied from the item at the saved position.
                this.item.label = this.adapter.items.get(this.position).label;
                this.item.detail = this.adapter.items.get(this.position).detail;
                AppState.selectedCities.add(this.item);
            }
        }
        // Example: 6 rows with 6 selected cities check the select-all box; 5 of 6 clears it.
        if (this.adapter.items.size() == AppState.selectedCities.size()) {
            CityFilterDialog.selectAllCheckBox.setChecked(true);
            AppState.allCitiesSelected = true;
            return;
        }
        CityFilterDialog.selectAllCheckBox.setChecked(false);
        AppState.allCitiesSelected = false;
    }
}
