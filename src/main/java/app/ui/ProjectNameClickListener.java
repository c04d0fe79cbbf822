/*
 * Hands the tapped project's "ProjectID" and "ProjectName" to the adapter's ProjectPickedCallback,
 * using the position captured at bind time; either value is null if the entry lacks that key.
 */
package app.ui;

import android.view.View;

public final class ProjectNameClickListener implements View.OnClickListener {
    public final ProjectTaskAdapter adapter;
    public final int position;

    public ProjectNameClickListener(ProjectTaskAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.adapter.listener.onProjectPicked(this.adapter.projects.get(this.position).get("ProjectID"), this.adapter.projects.get(this.position).get("ProjectName"));
    }
}
