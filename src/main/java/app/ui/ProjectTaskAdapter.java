/*
 * Lists project names in a RecyclerView from string maps and reports a tap on a name to a
 * ProjectPickedCallback. Each bind sets the row text from "ProjectName" and attaches a
 * ProjectNameClickListener. That listener reads this adapter's list and callback fields when the
 * tap happens.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import listener.ProjectPickedCallback;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ProjectTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ProjectPickedCallback listener;
    public ArrayList<HashMap<String, String>> projects;

    @Override
    public int getItemCount() {
        return this.projects.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ProjectTaskViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_project_task, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ProjectTaskViewHolder projectTaskViewHolder = (ProjectTaskViewHolder) viewHolder;
        projectTaskViewHolder.projectNameText.setText(this.projects.get(position).get("ProjectName"));
        // Only the name text is clickable, not the rest of the row.
        projectTaskViewHolder.projectNameText.setOnClickListener(new ProjectNameClickListener(this, position));
    }

    public ProjectTaskAdapter(ArrayList<HashMap<String, String>> arrayList, ProjectPickedCallback projectPickListener) {
        new ArrayList();
        this.projects = arrayList;
        // Both fields are read at click time, so replacing either one changes what later taps
        // report.
        this.listener = projectPickListener;
    }

    public final class ProjectTaskViewHolder extends RecyclerView.ViewHolder {
        public TextView projectNameText;

        public ProjectTaskViewHolder(View view) {
            super(view);
            CheckBox projectCheckBox = (CheckBox) view.findViewById(R.id.checkBox);
            this.projectNameText = (TextView) view.findViewById(R.id.textView156);
        }
    }
}
