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
 * Rows for the second tower filter. The adapter holds the caller's list, so selection changes land
 * in that list.
 */
public final class Sub3Adapter extends RecyclerView.Adapter {
    public ArrayList<ListEntry> items = new ArrayList<>();

    public final class Sub3ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public TextView label;

        public Sub3ViewHolder(View view) {
            super(view);
            this.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            this.label = (TextView) view.findViewById(R.id.textView121);
        }
    }

    public Sub3Adapter(ArrayList<ListEntry> arrayList) {
        this.items = arrayList;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new Sub3ViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_tower_filter, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Sub3ViewHolder sub3ViewHolder = (Sub3ViewHolder) viewHolder;
        ListEntry entry = this.items.get(i);
        // The listener is detached first so setting the bound state does not fire it and write
        // back into items.
        sub3ViewHolder.checkBox.setOnCheckedChangeListener(null);
        sub3ViewHolder.label.setText(entry.detail);
        // Every item's selected must be non-null; unboxing a null throws here.
        sub3ViewHolder.checkBox.setChecked(this.items.get(i).selected.booleanValue());
        sub3ViewHolder.checkBox.setOnCheckedChangeListener(new Sub3CheckListener(this, sub3ViewHolder));
        // Only label taps update AppState.selectedTypes; checkbox taps only set selected.
        sub3ViewHolder.label.setOnClickListener(new Sub3ClickListener(this, sub3ViewHolder, i, entry));
    }
}
