/*
 * Binds each ListEntry of the project list to a checkbox row showing the entry's detail text. The
 * adapter keeps the caller's list by reference, so selected flags written by the row listeners
 * change that list. On each bind the checkbox gets a new ProjectFilterCheckListener, and the label
 * gets a new ProjectFilterClickListener that captures the bind-time position and entry.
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

public final class ProjectFilterAdapter extends RecyclerView.Adapter {
    public ArrayList<ListEntry> items = new ArrayList<>();

    public final class ProjectFilterViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public TextView label;

        public ProjectFilterViewHolder(View view) {
            super(view);
            this.checkBox = view.findViewById(R.id.checkBox);
            this.label = view.findViewById(R.id.textView121);
        }
    }

    public ProjectFilterAdapter(ArrayList<ListEntry> items) {
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ProjectFilterViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_tower_filter, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
        // The cast holds because onCreateViewHolder only builds ProjectFilterViewHolder instances.
        ProjectFilterViewHolder projectFilterViewHolder = (ProjectFilterViewHolder) viewHolder;
        ListEntry entry = this.items.get(i);
        // Removing the listener before setChecked stops a recycled holder's previous listener from
        // firing and writing into the item it showed before.
        projectFilterViewHolder.checkBox.setOnCheckedChangeListener(null);
        projectFilterViewHolder.label.setText(entry.detail);
        // selected must be non-null, because unboxing a null Boolean throws.
        projectFilterViewHolder.checkBox.setChecked(this.items.get(i).selected.booleanValue());
        projectFilterViewHolder.checkBox.setOnCheckedChangeListener(new ProjectFilterCheckListener(this, projectFilterViewHolder));
        // Only label taps update AppState.selectedProjects; checkbox taps only set selected on the item.
        projectFilterViewHolder.label.setOnClickListener(new ProjectFilterClickListener(this, projectFilterViewHolder, i, entry));
    }
}
