/*
 * Toggles one row of a memo status filter list. A click flips the row's checkbox and selected flag
 * and keeps the shared global list of selected statuses in step. Unchecking removes the entry with
 * the same label, and checking adds this row's item only if no entry has that label yet.
 */
package app.ui;

import android.view.View;

import app.session.AppGlobals;
import app.state.ListEntry;

public final class ItemCheckListener implements View.OnClickListener {
	public final MemoStatusFilterAdapter adapter;
	public final MemoStatusFilterAdapter.FilterViewHolder holder;
	public final int position;
	public final ListEntry item;

	public ItemCheckListener(MemoStatusFilterAdapter adapter, MemoStatusFilterAdapter.FilterViewHolder holder, int position, ListEntry item) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		if (holder.checkBox.isChecked()) {
			// Unchecking any row clears the all-selected flag. The entry is matched by label,
			// using the holder's current adapter position.
			AppGlobals.allMemoStatusesSelected = false;
			adapter.filterItems.get(position).selected = false;
			holder.checkBox.setChecked(false);
			ListEntry slb = null;
			for (ListEntry listLabelBean : (java.util.ArrayList<ListEntry>) AppGlobals.selectedMemoStatuses) {
				if (listLabelBean.label.equals(adapter.filterItems.get(holder.getAdapterPosition()).label)) {
					slb = listLabelBean;
					break;
				}
			}
			if (null != slb) {
				AppGlobals.selectedMemoStatuses.remove(slb);
			}
		} else {
			adapter.filterItems.get(position).selected = true;
			holder.checkBox.setChecked(true);
			if (!ListEntry.hasLabel(AppGlobals.selectedMemoStatuses, adapter.filterItems.get(position).label)) {
				item.label = adapter.filterItems.get(position).label;
				item.detail = adapter.filterItems.get(position).detail;
				AppGlobals.selectedMemoStatuses.add(item);
			}
		}
	}
}
