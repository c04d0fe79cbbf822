package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.state.ListEntry;
import com.norvarix.tcs.R;

import java.util.ArrayList;

/**
 * RecyclerView adapter for the tower filter list.
 * <p>
 * Each item has a checkbox and a label.
 */
public final class TaskProjectFilterAdapter extends RecyclerView.Adapter<TaskProjectFilterAdapter.FilterViewHolder> {

    public ArrayList<ListEntry> towers = new ArrayList<>();

    /**
     * This takes a raw list, and its elements must be ListEntry or binding throws
     * ClassCastException.
     */
    public TaskProjectFilterAdapter(ArrayList list) {
        this.towers = list;
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view for the next list item
        View itemView = ViewInflater.inflate(parent, R.layout.item_tower_filter, parent, false);

        // Return a new view holder so RecyclerView can reuse it
        return new TaskProjectFilterAdapter.FilterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {

        ListEntry entry = towers.get(position);
        // Detaching first stops the recycled holder's old listener from firing during setChecked
        // and changing another entry's selection.
        holder.checkBox.setOnCheckedChangeListener(null);

        holder.nameText.setText(entry.detail);
        // The entry's selected flag is the source of the checkbox state.
        holder.checkBox.setChecked(towers.get(position).selected);

        // The listener is attached only after the state is set, so it reacts to user taps alone.
        holder.checkBox.setOnCheckedChangeListener(new TowerCheckChangeListener(this, holder));
        // A label tap is handled with this position and entry.
        holder.nameText.setOnClickListener(new CheckedItemClickListener(this, holder, position, entry));
    }

    @Override
    public int getItemCount() {
        return towers.size();
    }

    /**
     * ViewHolder for a single tower filter row.
     */
    public final class FilterViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public CheckBox checkBox;

        public FilterViewHolder(View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.checkBox);
            nameText = itemView.findViewById(R.id.textView121);
        }
    }
}
