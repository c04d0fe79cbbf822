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
 * Rows for the floor filter. The adapter holds the caller's list, so selection changes land in
 * that list.
 */
public final class Sub4Adapter extends RecyclerView.Adapter {
    public ArrayList<ListEntry> items = new ArrayList<>();

    public final class Sub4ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public TextView label;

        public Sub4ViewHolder(View view) {
            super(view);
            this.label = (TextView) view.findViewById(R.id.textView121);
            this.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        }
    }

    public Sub4Adapter(ArrayList<ListEntry> arrayList) {
        this.items = arrayList;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new Sub4ViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_tower_filter, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Sub4ViewHolder sub4ViewHolder = (Sub4ViewHolder) viewHolder;
        ListEntry entry = this.items.get(i);
        // The listener is detached first so setting the bound state does not fire it and write
        // back into items.
        sub4ViewHolder.checkBox.setOnCheckedChangeListener(null);
        sub4ViewHolder.label.setText(entry.detail);
        // Every item's selected must be non-null; unboxing a null throws here.
        sub4ViewHolder.checkBox.setChecked(this.items.get(i).selected.booleanValue());
        sub4ViewHolder.checkBox.setOnCheckedChangeListener(new Sub4CheckListener(this, sub4ViewHolder));
        // Only label taps update AppState.selectedFloors; checkbox taps only set selected.
        sub4ViewHolder.label.setOnClickListener(new Sub4ClickListener(this, sub4ViewHolder, i, entry));
    }
}
