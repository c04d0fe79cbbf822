package app.filter;

import android.view.View;

import app.filter.dialog.TowerFilterDialog2;
import app.state.AppState;
import app.state.ListEntry;

import java.util.Iterator;

/**
 * A tap on the label toggles the row and keeps AppState.selectedTypes and TowerFilterDialog2's
 * select-all box in step.
 */
public final class Sub3ClickListener implements View.OnClickListener {
    public final Sub3Adapter adapter;
    public final Sub3Adapter.Sub3ViewHolder holder;
    public final int position;
    public final ListEntry item;

    public Sub3ClickListener(Sub3Adapter sub3Adapter, Sub3Adapter.Sub3ViewHolder sub3ViewHolder, int i, ListEntry entry) {
        this.adapter = sub3Adapter;
        this.holder = sub3ViewHolder;
        this.position = i;
        this.item = entry;
    }

    @Override
    public final void onClick(View view) {
        ListEntry entry;
        if (this.holder.checkBox.isChecked()) {
            AppState.allTypesSelected = false;
            this.adapter.items.get(this.position).selected = false;
            // setChecked also fires the row's check listener, which writes the same value to
            // selected.
            this.holder.checkBox.setChecked(false);
            Iterator<ListEntry> it = AppState.selectedTypes.iterator();
            while (true) {
                if (it.hasNext()) {
                    entry = it.next();
                    // Entries are matched by reference on label; only the first match is removed,
                    // and no match changes nothing.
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
        // Select-all is checked and the ready flag set only when every adapter item is in the
        // list, e.g. 6 of 6.
        if (this.adapter.items.size() == AppState.selectedTypes.size()) {
            TowerFilterDialog2.selectAllBox.setChecked(true);
            AppState.allTypesSelected = true;
            return;
        }
        TowerFilterDialog2.selectAllBox.setChecked(false);
        AppState.allTypesSelected = false;
    }
}
