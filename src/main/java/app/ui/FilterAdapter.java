/*
 * Binds a list of string maps to checkbox rows, where "Name" is the label and "bool" holds the
 * checked state as text. Tapping the label goes through FilterItemClickListener, which writes the
 * flipped value back into the same map and checkbox, while the checkbox has its own
 * ItemCheckChangeListener. The list is held by reference, so both listeners and the caller work on
 * one set of maps.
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

public final class FilterAdapter extends RecyclerView.Adapter {
    public ArrayList<HashMap<String, String>> items;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder viewHolder = (FilterViewHolder) holder;

        // Removing the old listener first stops setChecked below from firing a listener left over
        // from the item this recycled holder showed before.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.nameText.setText(items.get(position).get("Name"));
        // Boolean.valueOf is true only for "true" in any letter case, so "false", any other text
        // or a missing key (null) all leave the box unchecked.
        viewHolder.checkBox.setChecked(Boolean.valueOf(items.get(position).get("bool")));
        viewHolder.checkBox.setOnCheckedChangeListener(new ItemCheckChangeListener(this, viewHolder));
        viewHolder.nameText.setOnClickListener(new FilterItemClickListener(this, viewHolder, position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ViewInflater.inflate(parent, R.layout.item_tower_filter, parent, false);

        return new FilterViewHolder(v);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final class FilterViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public CheckBox checkBox;

        public FilterViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox);
            nameText = itemView.findViewById(R.id.textView121);
        }
    }

    public FilterAdapter(ArrayList<HashMap<String, String>> items) {
        new ArrayList<>();
        this.items = items;
    }
}
