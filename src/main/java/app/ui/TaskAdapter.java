/*
 * Binds task rows, each a map of string fields, into a RecyclerView showing project name,
 * description, deadline and status. Each bind attaches a TaskDetailsClickListener, built with this
 * adapter and the row's position, to the row's attachment area.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class TaskAdapter extends RecyclerView.Adapter {
    public Activity activity;
    public ArrayList<HashMap<String, String>> items;

    /**
     * Looks up the row's four text views and its attachment layout once per inflated view.
     */
    public final class TaskViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout attachLayout;
        public TextView deadlineView;
        public TextView descriptionView;
        public TextView projectNameView;
        public TextView statusView;

        public TaskViewHolder(View view) {
            super(view);
            this.projectNameView = view.findViewById(R.id.textView156);
            this.descriptionView = view.findViewById(R.id.textView285);
            this.deadlineView = view.findViewById(R.id.textView286);
            this.statusView = view.findViewById(R.id.textView174);
            this.attachLayout = view.findViewById(R.id.item_attach);
        }
    }

    public TaskAdapter(Activity activity, ArrayList<HashMap<String, String>> taskItems) {
        // The empty list is replaced at once by the caller's list, which is kept by reference, and
        // its size is the row count.
        this.items = new ArrayList<>();
        this.activity = activity;
        this.items = taskItems;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskViewHolder(ViewInflater.inflate(parent, R.layout.item_task_list, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TaskViewHolder taskHolder = (TaskViewHolder) holder;
        // The values are shown as stored, so a rebound row reflects the map's current strings.
        taskHolder.projectNameView.setText(items.get(position).get("ProjectName"));
        taskHolder.deadlineView.setText(items.get(position).get("Deadline"));
        taskHolder.statusView.setText(items.get(position).get("Status"));
        taskHolder.descriptionView.setText(items.get(position).get("Description"));
        // The listener is rebuilt on every bind, so a recycled holder carries the position it now
        // shows.
        taskHolder.attachLayout.setOnClickListener(new TaskDetailsClickListener(this, position));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
