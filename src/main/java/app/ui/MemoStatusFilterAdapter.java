/*
 * Lists ListEntry filter items as checkbox rows in item_tower_filter, showing each entry's detail
 * text. The checkbox state comes from the entry's selected flag. Checkbox changes go to
 * CheckChangeListener and title taps to ItemCheckListener, both built with this adapter and the
 * holder.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.state.ListEntry;
import com.norvarix.tcs.R;

import java.util.ArrayList;

public final class MemoStatusFilterAdapter extends RecyclerView.Adapter {

    public ArrayList<ListEntry> filterItems = new ArrayList<>();

    @Override
    public final int getItemCount() {
        return this.filterItems.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListEntry entry = this.filterItems.get(position);
        FilterViewHolder viewHolder = (FilterViewHolder) holder;

        // Removing the old listener before setChecked stops the bound state of a recycled holder
        // from running the previous row's listener and writing into the wrong entry.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.titleView.setText(entry.detail);

        viewHolder.checkBox.setChecked(this.filterItems.get(position).selected);
        viewHolder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, viewHolder));
        // The title listener gets both this bind's position and the entry itself.
        viewHolder.titleView.setOnClickListener(new ItemCheckListener(this, viewHolder, position, entry));
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View filterItem = ViewInflater.inflate(parent, R.layout.item_tower_filter, parent, false);
        return new FilterViewHolder(filterItem);
    }

    /**
     * Stores the caller's list as given; with the raw type, elements are only cast to ListEntry
     * when onBindViewHolder reads them.
     */
    public MemoStatusFilterAdapter(ArrayList filterItems) {
        this.filterItems = filterItems;
    }

    public final class FilterViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;

        public TextView titleView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            this.titleView = (TextView) itemView.findViewById(R.id.textView121);
        }
    }
}
