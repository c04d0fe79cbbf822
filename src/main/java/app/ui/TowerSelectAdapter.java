/*
 * Shows ListEntry rows as check boxes, with the entry's detail as the title and its selected flag
 * as the check state. A TowerSelectCheckListener on the box and a TowerSelectClickListener on the
 * title both write the flag back into this adapter's entries.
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

public final class TowerSelectAdapter extends RecyclerView.Adapter {
	/**
	 * The caller's list, shared rather than copied, so flag changes made by the listeners are
	 * visible to whoever passed it in.
	 */
	public ArrayList<ListEntry> items = new ArrayList<>();

	public TowerSelectAdapter(ArrayList arrayList) {
		this.items = arrayList;
	}

	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new TowerSelectViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_tower_filter, viewGroup, false));
	}

	public final int getItemCount() {
		return this.items.size();
	}

	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		TowerSelectViewHolder towerSelectViewHolder = (TowerSelectViewHolder) viewHolder;
		ListEntry listEntry = this.items.get(i);
		// Detaching first means the setChecked that applies the stored state does not run a
		// TowerSelectCheckListener from the holder's previous bind.
		towerSelectViewHolder.checkBox.setOnCheckedChangeListener(null);
		TextView textView = towerSelectViewHolder.titleView;
		textView.setText(listEntry.detail);
		towerSelectViewHolder.checkBox.setChecked(this.items.get(i).selected);
		towerSelectViewHolder.checkBox.setOnCheckedChangeListener(new TowerSelectCheckListener(this, towerSelectViewHolder));
		// Title taps go through TowerSelectClickListener, which also updates AppGlobals.selectedMemoRecipients.
		// Check box changes only set the flag.
		towerSelectViewHolder.titleView.setOnClickListener(new TowerSelectClickListener(this, towerSelectViewHolder, i, listEntry));
	}

	public final class TowerSelectViewHolder extends RecyclerView.ViewHolder {
		public CheckBox checkBox;
		public TextView titleView;

		public TowerSelectViewHolder(View view) {
			super(view);
			this.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
			this.titleView = (TextView) view.findViewById(R.id.textView121);
		}
	}
}
