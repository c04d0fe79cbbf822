/*
 * Binds each ListEntry of the type list to a checkbox row showing its detail. Each bind attaches a
 * new TypeFilterCheckListener to the checkbox and a new TypeFilterClickListener to the label,
 * which keeps the bind-time position and entry.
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

/**
 * Rows for the unit type filter. The adapter holds the caller's list, so selection changes land
 * in that list.
 */
public final class TypeFilterAdapter extends RecyclerView.Adapter {
    public ArrayList<ListEntry> items = new ArrayList<>();

    public final class TypeFilterViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public TextView label;

        public TypeFilterViewHolder(View view) {
            super(view);
            this.checkBox = view.findViewById(R.id.checkBox);
            this.label = view.findViewById(R.id.textView121);
        }
    }

    public TypeFilterAdapter(ArrayList<ListEntry> items) {
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TypeFilterViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_tower_filter, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast is sound because onCreateViewHolder only returns TypeFilterViewHolder.
        TypeFilterViewHolder typeFilterViewHolder = (TypeFilterViewHolder) viewHolder;
        ListEntry entry = this.items.get(i);
        // Clearing the listener before setChecked keeps a recycled holder's old listener from
        // firing and writing the new row's state into the item it showed before.
        typeFilterViewHolder.checkBox.setOnCheckedChangeListener(null);
        typeFilterViewHolder.label.setText(entry.detail);
        // selected is a Boolean and must be non-null, or unboxing throws.
        typeFilterViewHolder.checkBox.setChecked(this.items.get(i).selected.booleanValue());
        typeFilterViewHolder.checkBox.setOnCheckedChangeListener(new TypeFilterCheckListener(this, typeFilterViewHolder));
        // Only label taps update AppState.selectedTypes; checkbox taps only set selected.
        typeFilterViewHolder.label.setOnClickListener(new TypeFilterClickListener(this, typeFilterViewHolder, i, entry));
    }
}
