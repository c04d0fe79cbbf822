/*
 * Shows ListEntry rows as check boxes, the detail text as the title and the selected flag as the
 * check state. Each bind clears the old check listener, applies the stored state, then attaches a
 * CheckListener to the box and a ProjectFilterClickListener to the title, which flips both the box
 * and the entry's flag.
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

public final class ProjectFilterAdapter extends RecyclerView.Adapter {
	/**
	 * The caller's list itself; ProjectFilterClickListener writes selected flags back into these
	 * entries by position.
	 */
	public ArrayList<ListEntry> items = new ArrayList<>();

	public ProjectFilterAdapter(ArrayList arrayList) {
		this.items = arrayList;
	}

	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new ProjectFilterViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_tower_filter, viewGroup, false));
	}

	public final int getItemCount() {
		return this.items.size();
	}

	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		ProjectFilterViewHolder projectFilterViewHolder = (ProjectFilterViewHolder) viewHolder;
		ListEntry listEntry = this.items.get(i);
		// Removing the listener first keeps the setChecked below from firing a listener attached
		// in an earlier bind of this recycled holder.
		projectFilterViewHolder.checkBox.setOnCheckedChangeListener(null);
		TextView textView = projectFilterViewHolder.titleView;
		textView.setText(listEntry.detail);
		projectFilterViewHolder.checkBox.setChecked(this.items.get(i).selected);
		projectFilterViewHolder.checkBox.setOnCheckedChangeListener(new CheckListener(this, projectFilterViewHolder));
		// Title taps go through ProjectFilterClickListener, which also adds to or removes from
		// AppGlobals.selectedTaskStatuses.
		projectFilterViewHolder.titleView.setOnClickListener(new ProjectFilterClickListener(this, projectFilterViewHolder, i, listEntry));
	}

	public final class ProjectFilterViewHolder extends RecyclerView.ViewHolder {
		public CheckBox checkBox;
		public TextView titleView;

		public ProjectFilterViewHolder(View view) {
			super(view);
			this.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
			this.titleView = (TextView) view.findViewById(R.id.textView121);
		}
	}
}
