/*
 * Shows ListEntry rows as check boxes, with the entry's detail as the title and its selected flag
 * as the check state. Each bind attaches a FilterCheckListener to the box and a
 * FilterRowClickListener, given the position and entry, to the title.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import app.state.ListEntry;

import java.util.ArrayList;

public final class MemoTypeFilterAdapter extends RecyclerView.Adapter {
	/**
	 * The caller's list, shared rather than copied; rows read it by position.
	 */
	public ArrayList<ListEntry> items = new ArrayList<>();

	public MemoTypeFilterAdapter(ArrayList arrayList) {
		this.items = arrayList;
	}

	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new FilterViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_tower_filter, viewGroup, false));
	}

	public final int getItemCount() {
		return this.items.size();
	}

	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		FilterViewHolder filterViewHolder = (FilterViewHolder) viewHolder;
		ListEntry listEntry = this.items.get(i);
		// The old listener is removed before setChecked, so putting the stored state on a recycled
		// row does not fire a listener left from its previous bind.
		filterViewHolder.checkBox.setOnCheckedChangeListener(null);
		TextView textView = filterViewHolder.titleView;
		textView.setText(listEntry.detail);
		filterViewHolder.checkBox.setChecked(this.items.get(i).selected);
		filterViewHolder.checkBox.setOnCheckedChangeListener(new FilterCheckListener(this, filterViewHolder));
		filterViewHolder.titleView.setOnClickListener(new FilterRowClickListener(this, filterViewHolder, i, listEntry));
	}

	public final class FilterViewHolder extends RecyclerView.ViewHolder {
		public CheckBox checkBox;
		public TextView titleView;

		public FilterViewHolder(View view) {
			super(view);
			this.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
			this.titleView = (TextView) view.findViewById(R.id.textView121);
		}
	}
}
