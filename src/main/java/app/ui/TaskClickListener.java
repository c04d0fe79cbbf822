/*
 * Opens TaskActivity for one row of a TaskProjectSummaryAdapter. It passes the localized tasks
 * title as "name" and the row's ProjectID as "ID", read from items at the position fixed at
 * construction.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.TaskActivity;

public final class TaskClickListener implements View.OnClickListener {
    public final TaskProjectSummaryAdapter adapter;
    public final int position;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String string = this.adapter.activity.getString(R.string.tasks);
        Intent intent = new Intent(this.adapter.activity, TaskActivity.class);
        intent.putExtra("name", string);
        intent.putExtra("ID", this.adapter.items.get(this.position).get("ProjectID"));
        this.adapter.activity.startActivity(intent);
    }

    public TaskClickListener(TaskProjectSummaryAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }
}
