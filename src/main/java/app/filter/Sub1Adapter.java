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
 * Rows for the status filter. The adapter holds the caller's list, so selection changes land in
 * that list.
 */
public final class Sub1Adapter extends RecyclerView.Adapter {
    public ArrayList<ListEntry> items = new ArrayList<>();

    public final class Sub1ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public TextView label;

        public Sub1ViewHolder(View view) {
            super(view);
            this.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            this.label = (TextView) view.findViewById(R.id.textView121);
        }
    }

    public Sub1Adapter(ArrayList<ListEntry> arrayList) {
        this.items = arrayList;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new Sub1ViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_tower_filter, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Sub1ViewHolder sub1ViewHolder = (Sub1ViewHolder) viewHolder;
        ListEntry entry = this.items.get(i);
        // The listener is detached first so setting the bound state does not fire it and write
        // back into items.
        sub1ViewHolder.checkBox.setOnCheckedChangeListener(null);
        sub1ViewHolder.label.setText(entry.detail);
        // Every item's selected must be non-null; unboxing a null throws here.
        sub1ViewHolder.checkBox.setChecked(this.items.get(i).selected.booleanValue());
        sub1ViewHolder.checkBox.setOnCheckedChangeListener(new Sub1CheckListener(this, sub1ViewHolder));
        // Only label taps update AppState.selectedStatuses; checkbox taps only set selected.
        sub1ViewHolder.label.setOnClickListener(new Sub1ClickListener(this, sub1ViewHolder, i, entry));
    }
}
