/*
 * Binds project summaries into item_task rows: the project name, the total task count with a
 * localized suffix, and three percentages shown both as "%" text and as progress bars. The attach
 * area of each row goes to TaskClickListener. The edit icon is hidden during binding but still
 * gets an EditProjectClickListener.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class TaskProjectSummaryAdapter extends RecyclerView.Adapter {
    /**
     * EditProjectClickListener reads this to look up its title string and start its screen.
     */
    public Activity activity;
    public ArrayList<HashMap<String, String>> items = new ArrayList<>();

    public final class TaskViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout attachLayout;
        public TextView completedView;
        public ProgressBar completedBar;
        public ImageView editIcon;
        public TextView inProgressView;
        public ProgressBar inProgressBar;
        public TextView plannedView;
        public ProgressBar plannedBar;
        public TextView taskCountView;
        public TextView titleView;

        public TaskViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.textView156);
            this.taskCountView = (TextView) itemView.findViewById(R.id.textView174);
            this.completedView = (TextView) itemView.findViewById(R.id.textView288);
            this.inProgressView = (TextView) itemView.findViewById(R.id.textView289);
            this.plannedView = (TextView) itemView.findViewById(R.id.textView290);
            this.attachLayout = (LinearLayout) itemView.findViewById(R.id.item_attach);
            this.completedBar = (ProgressBar) itemView.findViewById(R.id.progressBar29);
            this.plannedBar = (ProgressBar) itemView.findViewById(R.id.progressBar31);
            this.inProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBar30);
            this.editIcon = (ImageView) itemView.findViewById(R.id.imageView118);
        }
    }

    public TaskProjectSummaryAdapter(Activity activity2, ArrayList<HashMap<String, String>> items2) {
        this.activity = activity2;
        this.items = items2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.item_task, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskViewHolder taskViewHolder = (TaskViewHolder) holder;
        // All texts are set before any parsing. A fractional percentage, such as "45.5", is
        // truncated, and a missing or unreadable one sets its bar to 0, so no bar keeps a recycled
        // value.
        try {
            // Hiding the icon comes first, so it stays hidden even when a later line in this block
            // throws.
            taskViewHolder.editIcon.setVisibility(View.GONE);
            taskViewHolder.titleView.setText(this.items.get(position).get("ProjectName"));
            // Worked example: a "TotalTasksCount" of "12" shows "12", a space and then the
            // tasks_new string; a missing key shows the text null in its place.
            taskViewHolder.taskCountView.setText(this.items.get(position).get("TotalTasksCount") + " " + this.activity.getString(R.string.tasks_new));
            taskViewHolder.completedView.setText(this.items.get(position).get("CompletedTasksPercentage") + "%");
            taskViewHolder.inProgressView.setText(this.items.get(position).get("InProgressTasksPercentage") + "%");
            taskViewHolder.plannedView.setText(this.items.get(position).get("PlannedTasksPercentage") + "%");
            taskViewHolder.completedBar.setProgress(parsePercent(this.items.get(position).get("CompletedTasksPercentage")));
            taskViewHolder.plannedBar.setProgress(parsePercent(this.items.get(position).get("PlannedTasksPercentage")));
            taskViewHolder.inProgressBar.setProgress(parsePercent(this.items.get(position).get("InProgressTasksPercentage")));
        } catch (Exception e) {
        }
        // These are set outside the try, so both listeners are attached even when binding fails
        // partway.
        taskViewHolder.attachLayout.setOnClickListener(new TaskClickListener(this, position));
        taskViewHolder.editIcon.setOnClickListener(new EditProjectClickListener(this));
    }

    /**
     * Trims spaces and parses a double, then truncates toward zero: " 99.9 " gives 99, "1e2" gives
     * 100 and "-0.5" gives 0. Null or non-numeric text gives 0 through the catch. Nothing is
     * clamped here, so "150" returns 150 and ProgressBar.setProgress holds it to the bar's range.
     */
    private static int parsePercent(String value) {
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
