/*
 * Binds each ListEntry of the city list to a checkbox row whose text is the entry's detail. Every
 * bind gives the checkbox a new CityFilterCheckListener and the label a new
 * CityFilterClickListener, and the label listener is the one that also updates the shared city
 * selection.
 */
package app.filter;

import android.annotation.SuppressLint;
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
 * Rows for the city filter. The adapter holds the caller's list, so selection changes write
 * straight into that list.
 */
public final class CityFilterAdapter extends RecyclerView.Adapter {
    public ArrayList<ListEntry> items = new ArrayList<>();

    public final class CityFilterViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public TextView label;

        public CityFilterViewHolder(View view) {
            super(view);
            this.checkBox = view.findViewById(R.id.checkBox);
            this.label = view.findViewById(R.id.textView121);
        }
    }

    public CityFilterAdapter(ArrayList<ListEntry> items) {
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CityFilterViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_tower_filter, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
        CityFilterViewHolder cityFilterViewHolder = (CityFilterViewHolder) viewHolder;
        ListEntry entry = this.items.get(i);
        // The old listener is removed before setChecked, so restoring a recycled row's state
        // cannot fire the previous listener and write into another item.
        cityFilterViewHolder.checkBox.setOnCheckedChangeListener(null);
        cityFilterViewHolder.label.setText(entry.detail);
        // selected is a Boolean, so a null value here throws when unboxed.
        cityFilterViewHolder.checkBox.setChecked(this.items.get(i).selected.booleanValue());
        cityFilterViewHolder.checkBox.setOnCheckedChangeListener(new CityFilterCheckListener(this, cityFilterViewHolder));
        // The click listener keeps the bind-time position i and this entry object, and they stay
        // fixed until the row is bound again.
        cityFilterViewHolder.label.setOnClickListener(new CityFilterClickListener(this, cityFilterViewHolder, i, entry));
    }
}
