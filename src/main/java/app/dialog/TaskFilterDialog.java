/*
 * Lets the user narrow the task list by project, user, status and date range. onCreateView parses
 * the three JSON lists into ListEntry rows, ticking each row whose ID is already picked, wires
 * each section to showPicker and each date field to pickDate, then fills the labels. Each picker
 * is an AlertDialog, and its dismissal, however it happens, calls store to rewrite that list's
 * picks and all-flag, then refreshes the counts. Apply only dismisses and notifies, because the
 * picks were already stored as each picker closed. Reset clears every pick, flag and date first.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.session.AppGlobals;
import app.state.ListEntry;
import app.ui.ProjectFilterAdapter;
import app.ui.TaskUserFilterAdapter;
import app.ui.TaskProjectFilterAdapter;
import callback.ResultCallback;

/**
 * Full-screen task filter of TaskActivity, built like the memo FilterDialog. It offers the
 * projects, users and statuses of the last GetTasks answer (JSON arrays of {ID, Name} rows or of
 * plain values) and a from/to date. The picks live in AppGlobals: projects in selectedTaskProjects (all:
 * allTaskProjectsSelected), users in selectedTaskUsers (allTaskUsersSelected), statuses in selectedTaskStatuses (allTaskStatusesSelected), ListEntry rows
 * whose label is the ID; the dates in taskFromDate / taskToDate as yyyy-MM-dd. Apply and Reset
 * tell the callback, which reloads the tasks.
 */
public final class TaskFilterDialog extends DialogFragment {
    /**
     * The lists and callback come only through the constructor. A fragment re-created through the
     * no-argument constructor therefore has null JSON, giving empty rows, and a null callback.
     */
    public final String projectsJson;
    public final String usersJson;
    public final String statusesJson;
    public final ResultCallback callback;

    /**
     * These are rebuilt on every onCreateView. The pickers tick these same objects, and store puts
     * these objects into the global pick lists.
     */
    public ArrayList<ListEntry> projects = new ArrayList<>();
    public ArrayList<ListEntry> users = new ArrayList<>();
    public ArrayList<ListEntry> statuses = new ArrayList<>();
    public TextView projectCountText, userCountText, statusCountText, dateFromText, dateToText;
    /**
     * Both date pickers share this calendar, so each opens on the last date picked on either side,
     * or on today at first.
     */
    public Calendar calendar;

    public TaskFilterDialog() {
        this(null, null, null, null);
    }

    public TaskFilterDialog(String projectsJson, String usersJson, String statusesJson, ResultCallback callback) {
        this.projectsJson = projectsJson;
        this.usersJson = usersJson;
        this.statusesJson = statusesJson;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.dialog_task_filter, container, false);
        TextView titleText = v.findViewById(R.id.textView48);
        ImageView backButton = v.findViewById(R.id.imageView52);
        ConstraintLayout projectLayout = v.findViewById(R.id.constraintLayout20);
        ConstraintLayout userLayout = v.findViewById(R.id.constraintLayout22);
        ConstraintLayout statusLayout = v.findViewById(R.id.constraintLayout23);
        ConstraintLayout dateFromLayout = v.findViewById(R.id.constraintLayout25);
        ConstraintLayout dateToLayout = v.findViewById(R.id.constraintLayout27);
        projectCountText = v.findViewById(R.id.textView277);
        userCountText = v.findViewById(R.id.textView278);
        statusCountText = v.findViewById(R.id.textView276);
        dateFromText = v.findViewById(R.id.textView279);
        dateToText = v.findViewById(R.id.textView280);
        Button resetButton = v.findViewById(R.id.button56);
        Button applyButton = v.findViewById(R.id.button55);
        titleText.setText(R.string.filters);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(view -> dismiss());

        projects = parse(projectsJson, AppGlobals.selectedTaskProjects);
        users = parse(usersJson, AppGlobals.selectedTaskUsers);
        statuses = parse(statusesJson, AppGlobals.selectedTaskStatuses);
        projectLayout.setOnClickListener(view -> showPicker(getString(R.string.projects), projects, 1));
        userLayout.setOnClickListener(view -> showPicker(getString(R.string.please_select_employees), users, 2));
        statusLayout.setOnClickListener(view -> showPicker(getString(R.string.select_statuses), statuses, 3));

        calendar = Calendar.getInstance();
        dateFromLayout.setOnClickListener(view -> pickDate(true));
        dateToLayout.setOnClickListener(view -> pickDate(false));

        // Only the globals are reset. The rows keep their ticks, but they are rebuilt from the now
        // empty picks the next time the view is created.
        resetButton.setOnClickListener(view -> {
            AppGlobals.selectedTaskProjects.clear();
            AppGlobals.selectedTaskUsers.clear();
            AppGlobals.selectedTaskStatuses.clear();
            AppGlobals.allTaskProjectsSelected = false;
            AppGlobals.allTaskUsersSelected = false;
            AppGlobals.allTaskStatusesSelected = false;
            AppGlobals.taskFromDate = "";
            AppGlobals.taskToDate = "";
            dismiss();
            if (callback != null) callback.onCompletion(null);
        });
        applyButton.setOnClickListener(view -> {
            dismiss();
            if (callback != null) callback.onCompletion(null);
        });
        // The labels show the global picks straight away, before any picker has been opened.
        updateLabels();
        return v;
    }

    /**
     * Rows of one list: objects give ID (or ProjectID) and Name (or ProjectName), plain values give
     * themselves. A row is ticked when its ID is among the current picks.
     */
    public static ArrayList<ListEntry> parse(String json, ArrayList picked) {
        ArrayList<ListEntry> rows = new ArrayList<>();
        // Null or empty JSON gives no rows. The picker then shows only its checkbox, and store
        // leaves that list empty with its all-flag false.
        if (json == null || json.isEmpty()) {
            return rows;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                ListEntry entry = new ListEntry();
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    // The fallback key is read and used when the first key is missing, and both
                    // missing give "". For example, {"ProjectID":5,"ProjectName":"North"} gives
                    // label "5" and detail "North".
                    entry.label = object.optString("ID", object.optString("ProjectID"));
                    entry.detail = object.optString("Name", object.optString("ProjectName"));
                } else {
                    // Non-object values are turned into text, so 3 gives the label "3".
                    entry.label = array.getString(i);
                    entry.detail = entry.label;
                }
                entry.selected = false;
                // The match is exact and case-sensitive on label. Each element of the untyped
                // picked list is cast to ListEntry.
                for (Object row : picked) {
                    if (entry.label.equals(((ListEntry) row).label)) {
                        entry.selected = true;
                        break;
                    }
                }
                rows.add(entry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rows;
    }

    /** Which: 1 projects, 2 users, 3 statuses. */
    public void showPicker(String title, final ArrayList<ListEntry> rows, final int which) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        final CheckBox selectAll = new CheckBox(getActivity());
        selectAll.setText(R.string.select);
        // The box starts from the stored all-flag, not from the current row ticks.
        selectAll.setChecked(allSelected(which));
        final RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // which 3, and any other value, uses ProjectFilterAdapter.
        final RecyclerView.Adapter adapter = which == 1 ? new TaskProjectFilterAdapter(rows)
                : which == 2 ? new TaskUserFilterAdapter(rows) : new ProjectFilterAdapter(rows);
        list.setAdapter(adapter);
        content.addView(selectAll);
        content.addView(list);
        // Checking the box ticks every row of this list, and unchecking it unticks every row.
        selectAll.setOnClickListener(view -> {
            for (ListEntry row : rows) {
                row.selected = selectAll.isChecked();
            }
            adapter.notifyDataSetChanged();
        });
        // The OK button has no listener of its own, so OK, back and an outside tap all close the
        // picker the same way and reach the dismiss listener.
        new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setView(content)
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener(dialog -> {
                    store(rows, which, selectAll.isChecked());
                    updateLabels();
                })
                .show();
    }

    public boolean allSelected(int which) {
        Boolean all = which == 1 ? AppGlobals.allTaskProjectsSelected : which == 2 ? AppGlobals.allTaskUsersSelected : AppGlobals.allTaskStatusesSelected;
        // A null flag counts as not all selected.
        return all != null && all;
    }

    /** Writes the ticked rows of one list into its AppGlobals pick list. */
    public void store(ArrayList<ListEntry> rows, int which, boolean all) {
        ArrayList picked = which == 1 ? AppGlobals.selectedTaskProjects : which == 2 ? AppGlobals.selectedTaskUsers : AppGlobals.selectedTaskStatuses;
        picked.clear();
        // every starts true only when there are rows, and any unticked or null-flagged row sets it
        // false. For example, if the box is checked and then one row is unticked, the all-flag is
        // stored false even though the box shows checked.
        boolean every = !rows.isEmpty();
        for (ListEntry row : rows) {
            if (row.selected != null && row.selected) {
                picked.add(row);
            } else {
                every = false;
            }
        }
        if (which == 1) {
            AppGlobals.allTaskProjectsSelected = all && every;
        } else if (which == 2) {
            AppGlobals.allTaskUsersSelected = all && every;
        } else {
            AppGlobals.allTaskStatusesSelected = all && every;
        }
    }

    public void pickDate(final boolean from) {
        new DatePickerDialog(requireActivity(), (view, year, month, day) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            // Locale.US keeps the digits ASCII whatever the device locale. The month index from
            // the picker is 0-based like Calendar.MONTH, and the pattern pads it, so index 2
            // becomes "03".
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
            if (from) {
                AppGlobals.taskFromDate = date;
            } else {
                AppGlobals.taskToDate = date;
            }
            // The chosen date shows on its label at once. No range check is made between from and
            // to.
            updateLabels();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void updateLabels() {
        projectCountText.setText(count(AppGlobals.selectedTaskProjects.size()));
        userCountText.setText(count(AppGlobals.selectedTaskUsers.size()));
        statusCountText.setText(count(AppGlobals.selectedTaskStatuses.size()));
        dateFromText.setText(AppGlobals.taskFromDate);
        dateToText.setText(AppGlobals.taskToDate);
    }

    public String count(int size) {
        // Zero picks give an empty label. Three give "3 " followed by the selected string.
        return size > 0 ? size + " " + getString(R.string.selected) : "";
    }
}
