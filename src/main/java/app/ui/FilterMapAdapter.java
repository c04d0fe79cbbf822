/*
 * Shows a list of string maps as check box rows, each row's text taken from its "Name" value and
 * its check state from its "bool" value. Binding detaches the check listener, applies the stored
 * state, then attaches a fresh CheckStateListener to the box and a CheckRowClickListener to the
 * name text, so later changes go through those listeners.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class FilterMapAdapter extends RecyclerView.Adapter {
	/**
	 * Holds the caller's list itself, not a copy, since the constructor replaces the empty default
	 * with it.
	 */
	public ArrayList<HashMap<String, String>> items = new ArrayList<>();

	public final class FilterMapViewHolder extends RecyclerView.ViewHolder {
		public CheckBox checkBox;
		public TextView nameView;

		public FilterMapViewHolder(View view) {
			super(view);
			this.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
			this.nameView = (TextView) view.findViewById(R.id.textView121);
		}
	}

	public FilterMapAdapter(ArrayList arrayList) {
		this.items = arrayList;
	}

	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new FilterMapViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_tower_filter, viewGroup, false));
	}

	public final int getItemCount() {
		return this.items.size();
	}

	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		FilterMapViewHolder filterMapViewHolder = (FilterMapViewHolder) viewHolder;
		filterMapViewHolder.checkBox.setOnCheckedChangeListener(null);
		filterMapViewHolder.nameView.setText(this.items.get(i).get("Name"));
		// Boolean.valueOf is true only for "true" in any letter case: "TRUE" checks the box, while
		// "1", "yes" or a missing key leave it unchecked.
		filterMapViewHolder.checkBox.setChecked(Boolean.valueOf(this.items.get(i).get("bool")));
		filterMapViewHolder.checkBox.setOnCheckedChangeListener(new CheckStateListener(this, filterMapViewHolder));
		filterMapViewHolder.nameView.setOnClickListener(new CheckRowClickListener(this, filterMapViewHolder, i));
	}
}
