/*
 * Shows ListEntry items as check-box rows, each labelled with the entry's detail and checked from
 * its selected flag. Both row listeners get this adapter and the row holder, which lets them
 * update the entries in items.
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

public final class TaskUserFilterAdapter extends RecyclerView.Adapter {

    public final class FilterViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public TextView label;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            this.label = (TextView) itemView.findViewById(R.id.textView121);
        }
    }

    /**
     * The constructor replaces this with the list it is given, and the row listeners read and
     * write the entries of that same list.
     */
    public ArrayList<ListEntry> items = new ArrayList<>();

    public TaskUserFilterAdapter(ArrayList items2) {
        this.items = items2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.item_tower_filter, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
        ListEntry item = this.items.get(position);
        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not reach the listener left from the earlier bind.
        filterViewHolder.checkBox.setOnCheckedChangeListener(null);
        filterViewHolder.label.setText(item.detail);
        // The Boolean is unboxed here, so every entry needs selected set; a null throws.
        filterViewHolder.checkBox.setChecked(this.items.get(position).selected.booleanValue());
        filterViewHolder.checkBox.setOnCheckedChangeListener(new TaskUserFilterCheckListener(this, filterViewHolder));
        // A label tap toggles the row through TaskUserFilterClickListener. A direct tap on the box
        // goes through TaskUserFilterCheckListener.
        filterViewHolder.label.setOnClickListener(new TaskUserFilterClickListener(this, filterViewHolder, position, item));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
