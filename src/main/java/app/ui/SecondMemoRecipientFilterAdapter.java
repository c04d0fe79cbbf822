/*
 * Binds ListEntry objects to checkbox rows, showing each entry's detail and checking the box from
 * its selected flag. Each bind attaches a ProjectCheckChangeListener to the checkbox and a
 * SecondMemoRecipientFilterClickListener to the name, both sharing this adapter and the holder.
 * Because the rows hold the entry objects themselves, a change a listener makes to an entry is
 * what the next bind shows.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;

import app.state.ListEntry;

/**
 * Checkable list of memo recipients shown by their detail text. Selection lives in each entry's selected
 * flag.
 */
public final class SecondMemoRecipientFilterAdapter extends RecyclerView.Adapter {
    public ArrayList<ListEntry> items;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SecondMemoRecipientFilterAdapter.FilterViewHolder viewHolder = (SecondMemoRecipientFilterAdapter.FilterViewHolder) holder;

        final ListEntry item = items.get(position);
        // Detaching first keeps setChecked below from firing the listener attached for whichever
        // entry this recycled holder showed before.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.nameText.setText(item.detail);
        // items.get(position) is the same entry as item, so the flag and the text come from one
        // object.
        viewHolder.checkBox.setChecked(items.get(position).selected);

        viewHolder.checkBox.setOnCheckedChangeListener(new ProjectCheckChangeListener(this, viewHolder));
        // The click listener gets this same entry instance, which it may add to
        // AppGlobals.selectedMemoRecipients2.
        viewHolder.nameText.setOnClickListener(new SecondMemoRecipientFilterClickListener(this, viewHolder, position, item));

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as FilterAdapter, so both holders look up the same checkBox and
        // textView121 ids.
        View v = ViewInflater.inflate(parent, R.layout.item_tower_filter, parent, false);

        return new SecondMemoRecipientFilterAdapter.FilterViewHolder(v);
    }

    public SecondMemoRecipientFilterAdapter(ArrayList<ListEntry> items) {
        new ArrayList<>();
        this.items = items;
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

}
