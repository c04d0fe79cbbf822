package app.filter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.filter.ProjectFilterAdapter;
import app.filter.listener.ApplyListener;
import app.state.AppState;
import app.state.ListEntry;

import com.norvarix.tcs.R;

import java.util.ArrayList;

/**
 * Full-screen picker over AppState.projects. The selection sits in AppState.selectedProjects and the
 * select-all state in AppState.allProjectsSelected, outside this instance.
 */
public final class ProjectFilterDialog extends DialogFragment implements View.OnClickListener {
    public ApplyListener listener;
    public Button cancelButton;
    public Button confirmButton;
    public RecyclerView recyclerView;
    public ProjectFilterAdapter adapter;
    public TextView titleText;
    public EditText searchEdit;
    public TextView selectAllLabel;
    /**
     * Shared by every instance through one static field that each onCreateView resets. The
     * handlers reach the last inflated box.
     */
    public static CheckBox selectAllCheckBox;

    public ProjectFilterDialog(){
    }

    public ProjectFilterDialog(ApplyListener listener){
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A dialog built again after a rotation has no listener: the screen it is shown on listens again.
        if (listener == null && context instanceof ApplyListener) listener = (ApplyListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater,container,savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_tower_filter,container,false);
        cancelButton = view.findViewById(R.id.button27);
        confirmButton = view.findViewById(R.id.button28);
        recyclerView = view.findViewById(R.id.rvView);
        titleText = view.findViewById(R.id.textView110);
        searchEdit = view.findViewById(R.id.editText25);
        selectAllCheckBox = view.findViewById(R.id.checkBox2);
        selectAllLabel = view.findViewById(R.id.textView132);

        titleText.setText(getString(R.string.select_project));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Checked only when allProjectsSelected says so; selectedProjects is not inspected.
        if (AppState.allProjectsSelected) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }

        // Flag, box, selectedProjects and the selected fields always move together: off empties selectedProjects
        // and clears every entry; on fills selectedProjects with all of projects and selects each one.
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap has toggled the box already: unticked now means it was ticked.
                if (!selectAllCheckBox.isChecked()) {

                    AppState.allProjectsSelected = Boolean.FALSE;
                    selectAllCheckBox.setChecked(Boolean.FALSE);
                    AppState.selectedProjects.clear();

                    for (int i = 0; i < AppState.projects.size(); i++) {
                        AppState.projects.get(i).selected = Boolean.FALSE;
                    }
                } else {
                    AppState.allProjectsSelected = Boolean.TRUE;
                    selectAllCheckBox.setChecked(Boolean.TRUE);
                    // Clearing first keeps selectedProjects free of duplicates when all are selected
                    // again.
                    AppState.selectedProjects.clear();

                    for (int i = 0; i < AppState.projects.size(); i++) {
                        AppState.projects.get(i).selected = Boolean.TRUE;
                    }

                    AppState.selectedProjects.addAll(AppState.projects);
                }
                adapter.notifyDataSetChanged();
            }
        });


        // Mark the entries that are already in the selection
        for (int i = 0; i < AppState.projects.size(); i++) {
            // Start unselected, then tick any entry whose label matches one in selectedProjects ignoring
            // case, e.g. "Ab" matches "aB". An item in selectedProjects with a null label throws.
            AppState.projects.get(i).selected = Boolean.FALSE;

            for (ListEntry item : AppState.selectedProjects) {
                if (item.label.equalsIgnoreCase(AppState.projects.get(i).label)) {
                    AppState.projects.get(i).selected = Boolean.TRUE;
                    break;
                }
            }
        }
        // Created after the marking pass, over projects itself, so rows open with the stored
        // selection.
        adapter = new ProjectFilterAdapter(AppState.projects);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Content changes do not resize the list view itself.
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.divider);
        dividerItemDecoration.setDrawable(drawable);

        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke rebuilds the filtered list from all of projects.
                filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        selectAllLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the label does not toggle the box, so its current state decides the
                // switch.
                if (selectAllCheckBox.isChecked()) {

                    AppState.allProjectsSelected = Boolean.FALSE;
                    selectAllCheckBox.setChecked(Boolean.FALSE);
                    AppState.selectedProjects.clear();

                    for (int i = 0; i < AppState.projects.size(); i++) {
                        AppState.projects.get(i).selected = Boolean.FALSE;
                    }
                } else {
                    AppState.allProjectsSelected = Boolean.TRUE;
                    selectAllCheckBox.setChecked(Boolean.TRUE);
                    AppState.selectedProjects.clear();

                    for (int i = 0; i < AppState.projects.size(); i++) {
                        AppState.projects.get(i).selected = Boolean.TRUE;
                    }

                    AppState.selectedProjects.addAll(AppState.projects);
                }
                adapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * Keeps entries whose detail contains the query, ignoring case; an empty query keeps all of
     * them. Matching entries of projects itself replace the adapter's list. A null detail
     * throws.
     */
    private void filter(String text){
        ArrayList<ListEntry> filteredList = new ArrayList<>();
        for (int i = 0; i < AppState.projects.size(); i++) {

            if (AppState.projects.get(i).detail.toLowerCase().contains(text.toLowerCase())){
                filteredList.add(AppState.projects.get(i));
            }
        }
        adapter.items = filteredList;
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Set after super.onStart, once the window exists. getDialog is null if the fragment
            // is not shown as a dialog.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to precede dialog creation, which follows onCreate.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public void onDestroyView() {
        View root = getView();
        if (root != null && selectAllCheckBox == root.findViewById(R.id.checkBox2)) {
            selectAllCheckBox = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Either button calls the listener and closes; select-all changes are already in AppState.
        switch (view.getId()){
            case R.id.button27:
            case R.id.button28:
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
        }
    }
}
