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
 * Rows for the tower filter. The adapter holds the caller's list, so selection changes write
 * straight into that list.
 */
public final class TowerFilterAdapter extends RecyclerView.Adapter {
    public ArrayList<ListEntry> items = new ArrayList<>();

    public final class TowerFilterViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public TextView label;

        public TowerFilterViewHolder(View view) {
            super(view);
            this.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            this.label = (TextView) view.findViewById(R.id.textView121);
        }
    }

    public TowerFilterAdapter(ArrayList<ListEntry> arrayList) {
        this.items = arrayList;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TowerFilterViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_tower_filter, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
        TowerFilterViewHolder towerFilterViewHolder = (TowerFilterViewHolder) viewHolder;
        ListEntry entry = this.items.get(i);
        // The listener is detached first so setting the bound state does not fire it and write
        // back into items.
        towerFilterViewHolder.checkBox.setOnCheckedChangeListener(null);
        towerFilterViewHolder.label.setText(entry.detail);
        // Every item's selected must be non-null; unboxing a null throws here.
        towerFilterViewHolder.checkBox.setChecked(this.items.get(i).selected.booleanValue());
        towerFilterViewHolder.checkBox.setOnCheckedChangeListener(new TowerFilterCheckListener(this, towerFilterViewHolder));
        // Label taps go to the click listener, which also updates the shared AppState list;
        // checkbox taps only set selected.
        towerFilterViewHolder.label.setOnClickListener(new TowerFilterClickListener(this, towerFilterViewHolder, i, entry));
    }
}
