/*
 * Binds each ListEntry of the status list to a checkbox row labelled with its detail. The
 * constructor's list is kept by reference, so selection writes from the row listeners change the
 * caller's list. Every bind sets a new StatusFilterCheckListener on the checkbox and a new
 * StatusFilterClickListener on the label, which captures the bind-time position and entry.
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

public final class StatusFilterAdapter extends RecyclerView.Adapter {
    public ArrayList<ListEntry> items = new ArrayList<>();

    public final class StatusFilterViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public TextView label;

        public StatusFilterViewHolder(View view) {
            super(view);
            this.checkBox = view.findViewById(R.id.checkBox);
            this.label = view.findViewById(R.id.textView121);
        }
    }

    public StatusFilterAdapter(ArrayList<ListEntry> items) {
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new StatusFilterViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_tower_filter, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds since onCreateViewHolder only creates StatusFilterViewHolder.
        StatusFilterViewHolder statusFilterViewHolder = (StatusFilterViewHolder) viewHolder;
        ListEntry entry = this.items.get(i);
        // The listener is cleared first so setChecked below cannot trigger the listener left over
        // from this holder's previous row.
        statusFilterViewHolder.checkBox.setOnCheckedChangeListener(null);
        statusFilterViewHolder.label.setText(entry.detail);
        // A null selected throws on unboxing.
        statusFilterViewHolder.checkBox.setChecked(this.items.get(i).selected.booleanValue());
        statusFilterViewHolder.checkBox.setOnCheckedChangeListener(new StatusFilterCheckListener(this, statusFilterViewHolder));
        // Only label taps update AppState.selectedStatuses; checkbox taps only set selected.
        statusFilterViewHolder.label.setOnClickListener(new StatusFilterClickListener(this, statusFilterViewHolder, i, entry));
    }
}
