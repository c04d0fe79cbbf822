/*
 * Binds each ListEntry of the floor list to a checkbox row that shows the entry's detail text. The
 * list passed to the constructor is kept by reference, so selection writes from the row listeners
 * land in the caller's list. Each bind attaches a fresh FloorFilterCheckListener to the checkbox
 * and a fresh FloorFilterClickListener to the label.
 */
package app.filter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import app.state.ListEntry;
import app.ui.ViewInflater;

import java.util.ArrayList;

public final class FloorFilterAdapter extends RecyclerView.Adapter {
    public ArrayList<ListEntry> items = new ArrayList<>();

    public final class FloorFilterViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public TextView label;

        public FloorFilterViewHolder(View view) {
            super(view);
            this.label = view.findViewById(R.id.textView121);
            this.checkBox = view.findViewById(R.id.checkBox);
        }
    }

    public FloorFilterAdapter(ArrayList<ListEntry> items) {
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FloorFilterViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_tower_filter, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FloorFilterViewHolder floorFilterViewHolder = (FloorFilterViewHolder) viewHolder;
        ListEntry entry = this.items.get(i);
        // Detaching first keeps setChecked below from firing the listener of the row this holder
        // showed before, which would write into that other item.
        floorFilterViewHolder.checkBox.setOnCheckedChangeListener(null);
        floorFilterViewHolder.label.setText(entry.detail);
        // A null selected throws on unboxing.
        floorFilterViewHolder.checkBox.setChecked(this.items.get(i).selected.booleanValue());
        floorFilterViewHolder.checkBox.setOnCheckedChangeListener(new FloorFilterCheckListener(this, floorFilterViewHolder));
        // Only label taps update AppState.selectedFloors; checkbox taps only set selected.
        floorFilterViewHolder.label.setOnClickListener(new FloorFilterClickListener(this, floorFilterViewHolder, i, entry));
    }
}
