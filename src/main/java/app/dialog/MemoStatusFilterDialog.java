/*
 * Lets the user pick memo statuses from the option list held in AppGlobals, and keeps the picks in
 * global state so they outlive the dialog. onCreateView first rebuilds each option's flag from
 * selectedMemoStatuses, then binds the list to MemoStatusFilterAdapter. Later taps on the
 * select-all box or its label rewrite both the flags and the selected list in one pass, then
 * redraw. Search text only narrows which entries the adapter shows and never changes the
 * selection. Either button reports back through the listener and closes the dialog.
 */
package app.dialog;

import app.ui.MemoStatusFilterAdapter;
import callbacks.MemoStatusFilterListener;
import app.state.ListEntry;
import androidx.core.content.ContextCompat;
import app.session.AppGlobals;

import android.app.Dialog;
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

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.norvarix.tcs.R;

import java.util.ArrayList;

/**
 * Full-screen dialog over the shared AppGlobals.memoStatusOptions list. The selection lives in each
 * entry's selected flag and in AppGlobals.selectedMemoStatuses, and allMemoStatusesSelected records the select-all
 * state. Cancel does not undo changes, because edits go straight into these globals.
 */
public final class MemoStatusFilterDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Set only by the one-argument constructor. With the no-argument constructor it stays null,
     * and onClick then skips the report.
     */
    public MemoStatusFilterListener callback;
    public Button cancelButton;
    public Button okButton;
    public RecyclerView recyclerView;
    public TextView titleText;
    public EditText searchEditText;
    public CheckBox selectAllCheckBox;
    /**
     * Built near the end of onCreateView, yet the click lambdas above use it; that works because
     * they cannot fire until the view has been returned and shown.
     */
    public MemoStatusFilterAdapter adapter;
    public TextView selectAllLabel;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // UserFilterDialog inflates the same layout, so the ids below name the same buttons, list
        // and search box there.
        View view = layoutInflater.inflate(R.layout.dialog_tower_filter, viewGroup, false);
        cancelButton = view.findViewById(R.id.button27);
        okButton = view.findViewById(R.id.button28);
        recyclerView = view.findViewById(R.id.rvView);
        titleText = view.findViewById(R.id.textView110);
        searchEditText = view.findViewById(R.id.editText25);
        selectAllCheckBox = view.findViewById(R.id.checkBox2);
        selectAllLabel = view.findViewById(R.id.textView132);

        titleText.setText(getString(R.string.select));

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The box starts from allMemoStatusesSelected, not from the entries' current flags.
        if(AppGlobals.allMemoStatusesSelected){
            selectAllCheckBox.setChecked(true);
        }else{
            selectAllCheckBox.setChecked(false);
        }
        // selectedMemoStatuses is emptied either way. When select-all turns on, it receives every
        // memoStatusOptions entry as the same objects.
        selectAllCheckBox.setOnClickListener(view1 -> {
            // isChecked already reflects this tap, so this branch is the user turning select-all
            // off: every flag becomes false and the selected list ends empty.
            if (!selectAllCheckBox.isChecked()) {
                AppGlobals.allMemoStatusesSelected=false;
                selectAllCheckBox.setChecked(false);
                AppGlobals.selectedMemoStatuses.clear();
                for (int i = 0; i < AppGlobals.memoStatusOptions.size(); i++) {
                    AppGlobals.memoStatusOptions.get(i).selected = Boolean.FALSE;
                }
            } else {
                AppGlobals.allMemoStatusesSelected=true;
                selectAllCheckBox.setChecked(true);
                AppGlobals.selectedMemoStatuses.clear();
                for (int i = 0; i < AppGlobals.memoStatusOptions.size(); i++) {
                    AppGlobals.memoStatusOptions.get(i).selected = Boolean.TRUE;
                }
                AppGlobals.selectedMemoStatuses.addAll(AppGlobals.memoStatusOptions);
            }
            // The whole list is redrawn because every row's flag may have changed. During a
            // search, filterItems holds the same entry objects, so the narrowed rows show the new
            // flags too.
            adapter.notifyDataSetChanged();
        });
        // Rebuilds every flag from selectedMemoStatuses by case-insensitive label match, so a saved
        // "tower a" selects "Tower A" and unmatched entries end unselected. This runs before the
        // adapter exists, so the first draw already shows it.
        for (int i = 0; i < AppGlobals.memoStatusOptions.size(); i++) {
            AppGlobals.memoStatusOptions.get(i).selected = Boolean.FALSE;
            for (ListEntry listEntry : (ArrayList<ListEntry>) AppGlobals.selectedMemoStatuses) {
                if (listEntry.label.equalsIgnoreCase(AppGlobals.memoStatusOptions.get(i).label)) {
                    AppGlobals.memoStatusOptions.get(i).selected = Boolean.TRUE;
                    break;
                }
            }
        }
        // The adapter is handed the global list itself, not a copy made here, which is why flag
        // edits in the select-all handlers reach what it draws.
        ArrayList<ListEntry> towers = AppGlobals.memoStatusOptions;
        adapter = new MemoStatusFilterAdapter(towers);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration messageDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        messageDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(messageDecoration);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke filters again from the full option list, so deleting characters
                // widens the results again.
                filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        selectAllLabel.setOnClickListener(view12 -> {
            // Tapping the label does not toggle the box, so the current state is read here and
            // inverted. The global updates that follow match the box handler.
            if (selectAllCheckBox.isChecked()) {
                AppGlobals.allMemoStatusesSelected=false;
                selectAllCheckBox.setChecked(false);
                AppGlobals.selectedMemoStatuses.clear();
                for (int i = 0; i < AppGlobals.memoStatusOptions.size(); i++) {
                    AppGlobals.memoStatusOptions.get(i).selected = Boolean.FALSE;
                }
            } else {
                AppGlobals.allMemoStatusesSelected=true;
                selectAllCheckBox.setChecked(true);
                AppGlobals.selectedMemoStatuses.clear();
                for (int i = 0; i < AppGlobals.memoStatusOptions.size(); i++) {
                    AppGlobals.memoStatusOptions.get(i).selected = Boolean.TRUE;
                }
                AppGlobals.selectedMemoStatuses.addAll(AppGlobals.memoStatusOptions);
            }
            adapter.notifyDataSetChanged();
        });
        return view;
    }

    /**
     * Matches on detail, not label, case-insensitively, and empty text keeps every entry. The
     * shown entries are the global entries themselves, so they carry the current selected flag.
     */
    private void filter(String text) {
        ArrayList<ListEntry> temp = new ArrayList<>();
        for (int i = 0; i < AppGlobals.memoStatusOptions.size(); i++) {
            // For example, the text "PEN" keeps an entry whose detail is "Pending review" and
            // drops one whose detail is "Closed".
            if (AppGlobals.memoStatusOptions.get(i).detail.toLowerCase().contains(text.toLowerCase())) {
                temp.add(AppGlobals.memoStatusOptions.get(i));
            }
        }
        adapter.filterItems = temp;
        adapter.notifyDataSetChanged();
    }

    /**
     * Callers that want updateStatusCount after a button press must use this constructor.
     */
    public MemoStatusFilterDialog(MemoStatusFilterListener mCallback) {
        callback = mCallback;
    }

    public MemoStatusFilterDialog() {
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the window to fill the screen both ways. This is done in onStart, after
            // the dialog window exists; getDialog can be null when the fragment is not shown as a
            // dialog.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, and onCreate runs before that.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button27:
            case R.id.button28:
                // OK and Cancel act the same: both ask the caller to recount from the globals,
                // since every edit has already been applied.
                if (callback != null) {
                    callback.updateStatusCount();
                }
                dismiss();
                break;
        }
    }
}
