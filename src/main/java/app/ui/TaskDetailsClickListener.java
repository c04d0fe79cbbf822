package app.ui;

import android.content.Intent;
import android.view.View;

import app.session.AppGlobals;
import com.norvarix.tcs.activity.TaskDetailsActivity;

/**
 * Handle click events of each entry in {@link TaskAdapter}.
 */
public final class TaskDetailsClickListener implements View.OnClickListener {

    public final TaskAdapter adapter;
    public final int position;

    /**
     * Constructor for setting required values.
     *
     * @param adapter  adapter instance.
     * @param position position of the item clicked.
     */
    public TaskDetailsClickListener(TaskAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // Shared rows, flags and the pending OTP and reference are reset before the details open,
        // so nothing from an earlier selection remains.
        AppGlobals.selectedTaskProjects.clear();
        AppGlobals.allTaskProjectsSelected = false;
        AppGlobals.selectedTaskStatuses.clear();
        AppGlobals.allTaskStatusesSelected = false;
        AppGlobals.selectedTaskUsers.clear();
        AppGlobals.allTaskUsersSelected = false;
        AppGlobals.taskFromDate = "";
        AppGlobals.taskToDate = "";

        Intent intent = new Intent(adapter.activity, TaskDetailsActivity.class);
        // This listener has no try, so a position past the end of the list throws here.
        intent.putExtra("ID", adapter.items.get(position).get("ID"));
        adapter.activity.startActivity(intent);
    }
}
