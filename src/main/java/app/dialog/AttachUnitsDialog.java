/*
 * Shows a full-screen, checkable list of projects parsed from a JSON argument and keeps the choice
 * in shared AppState. onCreateView rebuilds AppState.projects from the argument, marks each entry
 * whose label is in AppState.selectedProjects, and hands the list to a SelectionAdapter. The
 * select-all box and its label both rewrite AppState.selectedProjects and every entry's selected
 * flag, then redraw the list. onApply() takes no arguments, so the selection reaches the caller
 * only through AppState.
 */
package app.dialog;

import app.state.AppState;
import app.state.ListEntry;
import app.ui.SelectionAdapter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import listeners.ApplyListener;
import androidx.core.content.ContextCompat;

/**
 * Full-screen picker that loads the "ProjectList" argument into AppState.projects and marks rows
 * already held in AppState.selectedProjects. Cancel, Done and back all end by calling listener.onApply()
 * and then dismiss().
 */
public final class AttachUnitsDialog extends DialogFragment implements View.OnClickListener{
    public Button cancelButton,doneButton;
    public ApplyListener listener;
    public RecyclerView recyclerView;
    /**
     * This field is static, so every instance shares it. Each onCreateView replaces it with the
     * newly inflated box, and both select-all handlers read and set it.
     */
    public static CheckBox selectAllCheckBox;
    public TextView titleText,selectAllText;
    public SelectionAdapter adapter;
    public ImageView backButton;
    /**
     * This leaves listener null, so the close paths skip the callback and only dismiss.
     */
    public AttachUnitsDialog() {
    }
    /**
     * The callback is held only in a field, so a dialog the framework rebuilds through the
     * no-argument constructor has no listener.
     */
    public AttachUnitsDialog(ApplyListener onApplyListener) {
        listener = onApplyListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel and Done take the same path. Any select-all change has already been written
            // to AppState.selectedProjects by the time either is pressed.
            case R.id.button28:
            case R.id.button59: {
                if (listener != null) listener.onApply();
                dismiss();
                break;
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.dialog_attach_units, container, false);
        cancelButton = v.findViewById(R.id.button28);
        doneButton = v.findViewById(R.id.button59);
        recyclerView = v.findViewById(R.id.rvView);
        titleText = v.findViewById(R.id.textView110);
        selectAllCheckBox = v.findViewById(R.id.checkBox2);
        selectAllText = v.findViewById(R.id.textView132);
        backButton = v.findViewById(R.id.imageView123);
        titleText.setText(R.string.select_units);
        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The box mirrors AppState.allProjectsSelected as an earlier visit left it. The row marks
        // further down come from selectedProjects alone, not from this flag.
        if (AppState.allProjectsSelected) {
            selectAllCheckBox.setChecked(true);
        }else {
            selectAllCheckBox.setChecked(false);
        }
        // The list is emptied first so it holds only this argument's rows. If one element is bad,
        // the rows added before it stay. If the whole string is not a valid array, the list stays
        // empty.
        AppState.projects.clear();
        String data = getArguments().getString("ProjectList");
        try {
            JSONArray dataArray = new JSONArray(data);
            for (int j = 0; j < dataArray.length(); ++j) {
                JSONObject obj = dataArray.getJSONObject(j);
                ListEntry dt = new ListEntry();
                dt.label = obj.getString("ID");
                dt.detail = obj.getString("Name");
                dt.selected = false;
                AppState.projects.add(dt);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The label below repeats this toggle; here the box has already flipped before the click.
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches empty selectedProjects first. Select-all then fills it with the
                // same entry objects that projects holds, so it ends with exactly projects.size()
                // entries; for example, 4 rows give 4 selections.
                if (!selectAllCheckBox.isChecked()) {
                    AppState.allProjectsSelected = false;
                    selectAllCheckBox.setChecked(false);
                    // Clearing drops every held selection, including any whose label is not among
                    // the current rows.
                    AppState.selectedProjects.clear();
                    for (int i = 0; i < AppState.projects.size(); ++i) {
                        AppState.projects.get(i).selected = false;
                    }
                } else {
                    AppState.allProjectsSelected = true;
                    selectAllCheckBox.setChecked(true);
                    AppState.selectedProjects.clear();
                    for (int i = 0; i < AppState.projects.size(); ++i) {
                        AppState.projects.get(i).selected = true;
                    }
                    AppState.selectedProjects.addAll(AppState.projects);
                }
                // This redraws every row so the check marks follow the new flags. adapter is
                // assigned later in this method, before the view is returned, so it is set by the
                // time a click can arrive.
                adapter.notifyDataSetChanged();
            }
        });
        // Mark entries that are already in the main selection
        for (int i = 0; i < AppState.projects.size(); ++i) {
            // Each row starts unmarked and scans the whole selection. Labels match
            // case-insensitively, so a held "p1" marks a row labelled "P1". The cost is rows times
            // selections.
            AppState.projects.get(i).selected = false;
            for (ListEntry j : AppState.selectedProjects) {
                if (j.label.equalsIgnoreCase(AppState.projects.get(i).label)) {
                    AppState.projects.get(i).selected = true;
                    break;
                }
            }
        }
        adapter = new SelectionAdapter(AppState.projects);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the box's handler, this one reads the state before any toggle, so the
                // test is inverted: a checked box means this tap unselects everything.
                if (selectAllCheckBox.isChecked()) {
                    AppState.allProjectsSelected = false;
                    selectAllCheckBox.setChecked(false);
                    AppState.selectedProjects.clear();
                    for (int i = 0; i < AppState.projects.size(); ++i) {
                        AppState.projects.get(i).selected = false;
                    }
                } else {
                    AppState.allProjectsSelected = true;
                    selectAllCheckBox.setChecked(true);
                    AppState.selectedProjects.clear();
                    for (int i = 0; i < AppState.projects.size(); ++i) {
                        AppState.projects.get(i).selected = true;
                    }
                    AppState.selectedProjects.addAll(AppState.projects);
                }
                adapter.notifyDataSetChanged();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onApply();
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() returns null when the fragment is not shown as a dialog. Otherwise the
        // window is stretched to fill the screen in both directions.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created later in the lifecycle, or it
        // does not take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }


}
