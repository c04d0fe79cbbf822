/*
 * Opens TaskNewProjectActivity from a project row's edit icon, passing the localized edit-project
 * string under "name"; no row data is sent, so every row opens the same screen.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.TaskNewProjectActivity;

public final class EditProjectClickListener implements View.OnClickListener {
    public final TaskProjectSummaryAdapter adapter;

    public EditProjectClickListener(TaskProjectSummaryAdapter adapter2) {
        this.adapter = adapter2;
    }

    @Override
    public void onClick(View view) {
        String titleText = this.adapter.activity.getString(R.string.edit_project);
        Intent intent = new Intent(this.adapter.activity, TaskNewProjectActivity.class);
        intent.putExtra("name", titleText);
        this.adapter.activity.startActivity(intent);
    }
}
