/*
 * Shows a full-screen picker over AppState.statuses whose state lives in AppState, so it outlasts
 * the dialog. onCreateView binds the layout and sets the select-all box from allStatusesSelected.
 * It then sets each entry's selected field by matching labels in selectedStatuses, and gives
 * statuses itself to a StatusFilterAdapter. The box and its label each rewrite the flag,
 * selectedStatuses and every selected field together, while the search field swaps the adapter's
 * list for matching entries. Either button calls onConfirm on the listener and dismisses.
 */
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

import app.filter.StatusFilterAdapter;
import app.filter.listener.StatusFilterListener;
import app.state.AppState;
import app.state.ListEntry;

import com.norvarix.tcs.R;

import java.util.ArrayList;

/**
 * Full-screen picker over AppState.statuses. The chosen entries are kept in AppState.selectedStatuses and
 * the select-all state in AppState.allStatusesSelected.
 */
public final class StatusFilterDialog extends DialogFragment implements View.OnClickListener {
    public StatusFilterListener listener;
    public Button cancelButton;
    public Button confirmButton;
    public RecyclerView recyclerView;
    public StatusFilterAdapter adapter;
    public TextView titleText;
    public EditText searchEdit;
    public TextView selectAllLabel;
    /**
     * Static, so it is shared by every instance: the most recent onCreateView wins, and
     * onDestroyView clears it only when it still holds this instance's own box.
     */
    public static CheckBox selectAllCheckBox;

    /**
     * The framework recreates fragments through this no-argument constructor, so after recreation
     * the listener comes from onAttach instead.
     */
    public StatusFilterDialog() {
    }

    /**
     * The listener is kept only in this field, so it is lost when the framework recreates the
     * dialog.
     */
    public StatusFilterDialog(StatusFilterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A dialog built again after a rotation has no listener: the screen it is shown on listens again.
        if (listener == null && context instanceof StatusFilterListener) listener = (StatusFilterListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_tower_filter, container, false);
        cancelButton = view.findViewById(R.id.button27);
        confirmButton = view.findViewById(R.id.button28);
        recyclerView = view.findViewById(R.id.rvView);
        titleText = view.findViewById(R.id.textView110);
        searchEdit = view.findViewById(R.id.editText25);
        selectAllCheckBox = view.findViewById(R.id.checkBox2);
        selectAllLabel = view.findViewById(R.id.textView132);

        titleText.setText(R.string.select_statuses);
        // Both buttons go to the onClick below, which handles them the same way.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The initial check comes only from allStatusesSelected.
        if (AppState.allStatusesSelected) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }

        // Keeps four things in step: unchecked leaves selectedStatuses empty and every entry unselected;
        // checked puts all of statuses into selectedStatuses with every entry selected.
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap has toggled the box already: unticked now means it was ticked.
                if (!selectAllCheckBox.isChecked()) {

                    // setChecked repeats the state the tap already gave the box, so the box and
                    // flag agree.
                    AppState.allStatusesSelected = Boolean.FALSE;
                    selectAllCheckBox.setChecked(Boolean.FALSE);
                    AppState.selectedStatuses.clear();

                    for (int i = 0; i < AppState.statuses.size(); i++) {
                        AppState.statuses.get(i).selected = Boolean.FALSE;
                    }
                } else {
                    AppState.allStatusesSelected = Boolean.TRUE;
                    selectAllCheckBox.setChecked(Boolean.TRUE);
                    // Clearing before addAll keeps selectedStatuses from holding an entry twice
                    // when select-all is ticked again.
                    AppState.selectedStatuses.clear();

                    for (int i = 0; i < AppState.statuses.size(); i++) {
                        AppState.statuses.get(i).selected = Boolean.TRUE;
                    }

                    // selectedStatuses now holds the same objects as statuses, so a later marking
                    // pass matches every label.
                    AppState.selectedStatuses.addAll(AppState.statuses);
                }
                // Redraws whatever list the adapter currently shows, including a filtered one;
                // filtered rows are the same objects, so their new flags show.
                adapter.notifyDataSetChanged();
            }
        });


        // Mark the entries that are already in the selection
        for (int i = 0; i < AppState.statuses.size(); i++) {
            // Every entry is cleared, then ticked if selectedStatuses has an item with the same label
            // regardless of case, e.g. "x" matches "X". A selectedStatuses item with a null label
            // throws.
            AppState.statuses.get(i).selected = Boolean.FALSE;

            // Scans all of selectedStatuses for each entry, so the cost is the two sizes
            // multiplied; break stops at the first label match.
            for (ListEntry item : AppState.selectedStatuses) {
                if (item.label.equalsIgnoreCase(AppState.statuses.get(i).label)) {
                    AppState.statuses.get(i).selected = Boolean.TRUE;
                    break;
                }
            }
        }
        // The adapter wraps statuses itself, after its flags reflect selectedStatuses.
        adapter = new StatusFilterAdapter(AppState.statuses);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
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
                // Fires on every keystroke; each call rebuilds the list from all of statuses.
                filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // A tap on the label does not toggle the box, so unlike the box's listener this reads the
        // state before the change. For example, with the box ticked a label tap clears
        // selectedStatuses, unticks every entry and unticks the box.
        selectAllLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectAllCheckBox.isChecked()) {

                    AppState.allStatusesSelected = Boolean.FALSE;
                    selectAllCheckBox.setChecked(Boolean.FALSE);
                    AppState.selectedStatuses.clear();

                    for (int i = 0; i < AppState.statuses.size(); i++) {
                        AppState.statuses.get(i).selected = Boolean.FALSE;
                    }
                } else {
                    AppState.allStatusesSelected = Boolean.TRUE;
                    selectAllCheckBox.setChecked(Boolean.TRUE);
                    AppState.selectedStatuses.clear();

                    for (int i = 0; i < AppState.statuses.size(); i++) {
                        AppState.statuses.get(i).selected = Boolean.TRUE;
                    }

                    AppState.selectedStatuses.addAll(AppState.statuses);
                }
                adapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * Case-insensitive substring match on detail; an empty query keeps every entry. Matching
     * entries of statuses itself become the adapter's list. A null
     * detail throws.
     */
    private void filter(String text) {
        // Rebuilt from scratch on each call, so deleting characters widens the result again.
        ArrayList<ListEntry> filteredList = new ArrayList<>();
        for (int i = 0; i < AppState.statuses.size(); i++) {

            // Both sides are lowercased before contains: query "Op" against details "Open",
            // "Closed" and "Dropped" keeps "Open" and "Dropped".
            if (AppState.statuses.get(i).detail.toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(AppState.statuses.get(i));
            }
        }
        // Only the adapter's list shrinks; select-all and the marking pass still walk all of
        // statuses, including entries hidden by the search.
        adapter.items = filteredList;
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sizing runs in onStart, once the dialog window exists, and stretches it to fill the
            // screen in both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle must run before the dialog is created, so it runs in onCreate rather than in
        // onCreateView.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public void onClick(View view) {
        // Cancel and confirm both notify the listener and dismiss; selection changes are already
        // written to AppState, so neither button undoes them.
        switch (view.getId()) {
            case R.id.button28:
            case R.id.button27:
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        // The identity check leaves the static field alone when a newer instance has already
        // replaced it with its own box.
        if (view != null && selectAllCheckBox == view.findViewById(R.id.checkBox2)) {
            selectAllCheckBox = null;
        }
        super.onDestroyView();
    }
}
