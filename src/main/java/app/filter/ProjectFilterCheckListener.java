package app.filter;

import android.widget.CompoundButton;

/**
 * Copies direct checkbox toggles into the item at the holder's current position;
 * AppState.selectedProjects is left unchanged.
 */
public final class ProjectFilterCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ProjectFilterAdapter adapter;
    public final ProjectFilterAdapter.ProjectFilterViewHolder holder;

    public ProjectFilterCheckListener(ProjectFilterAdapter adapter, ProjectFilterAdapter.ProjectFilterViewHolder projectFilterViewHolder) {
        this.adapter = adapter;
        this.holder = projectFilterViewHolder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.adapter.items.get(this.holder.getAdapterPosition()).selected = Boolean.valueOf(isChecked);
    }
}
