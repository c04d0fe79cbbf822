/*
 * Shows memo recipient options in a searchable list with a select-all box, keeping every pick in
 * shared AppGlobals state rather than in the dialog. On open each option's tick is rebuilt from
 * the saved picks. Search narrows the adapter's items by detail text, and select-all rewrites all
 * flags and the picked list together. Edits apply at once, so closing only asks the listener to
 * recount.
 */
package app.dialog;

import android.annotation.SuppressLint;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;

import app.session.AppGlobals;
import app.state.ListEntry;
import app.ui.TowerSelectAdapter;
import callbacks.MemoRecipientFilterListener;

/**
 * Full-screen memo recipient picker of FilterDialog, built like MemoTypeFilterDialog: it lists the
 * recipients in AppGlobals.memoRecipientOptions; the picked ones live in AppGlobals.selectedMemoRecipients and
 * "all picked" in AppGlobals.allMemoRecipientsSelected. Both buttons close it and tell the listener.
 */
public final class MemoRecipientFilterDialog extends DialogFragment implements View.OnClickListener {
    /**
     * The no-argument constructor, which the fragment framework uses when it re-creates the
     * dialog, leaves this null, so onClick checks it first.
     */
    public MemoRecipientFilterListener listener;
    public TowerSelectAdapter adapter;
    public CheckBox selectAllCheckBox;

    public MemoRecipientFilterDialog(MemoRecipientFilterListener listener) {
        this.listener = listener;
    }

    public MemoRecipientFilterDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the dialog exists, as setStyle requires.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs after super.onStart, when the dialog's window has been created, to stretch it
            // to full screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_tower_filter, container, false);
        Button closeButton = view.findViewById(R.id.button27);
        Button confirmButton = view.findViewById(R.id.button28);
        RecyclerView statusList = view.findViewById(R.id.rvView);
        TextView titleText = view.findViewById(R.id.textView110);
        EditText searchField = view.findViewById(R.id.editText25);
        selectAllCheckBox = view.findViewById(R.id.checkBox2);
        TextView selectAllText = view.findViewById(R.id.textView132);
        titleText.setText(getString(R.string.select_statuses));
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The box starts from the shared flag, not from how many options are currently picked.
        selectAllCheckBox.setChecked(AppGlobals.allMemoRecipientsSelected);
        // The box has already flipped when its click arrives, so it tells the new state.
        selectAllCheckBox.setOnClickListener(v -> selectAll(selectAllCheckBox.isChecked()));
        // Tapping the text does not flip the box, so it asks for the opposite of the box's current
        // state: a checked box leads to selectAll(false).
        selectAllText.setOnClickListener(v -> selectAll(!selectAllCheckBox.isChecked()));
        // Ticks follow the picked rows, matched by label.
        for (ListEntry status : AppGlobals.memoRecipientOptions) {
            // Every option is reset first, so a tick left from an earlier opening survives only if
            // its label is still picked; "Block A" and "block a" count as the same.
            status.selected = false;
            for (Object picked : AppGlobals.selectedMemoRecipients) {
                if (((ListEntry) picked).label.equalsIgnoreCase(status.label)) {
                    status.selected = true;
                    break;
                }
            }
        }
        adapter = new TowerSelectAdapter(AppGlobals.memoRecipientOptions);
        statusList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Replaces the default divider drawable with R.drawable.divider between rows.
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        statusList.addItemDecoration(divider);
        statusList.setItemAnimator(new DefaultItemAnimator());
        statusList.setAdapter(adapter);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke and always starts from the full option list, so deleting
                // characters widens the results again.
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void selectAll(boolean all) {
        // Flag, box, flags and picked list are all rewritten together so they never disagree after
        // a toggle.
        AppGlobals.allMemoRecipientsSelected = all;
        selectAllCheckBox.setChecked(all);
        // Clearing first keeps the list free of duplicates: with five options, select-all leaves
        // exactly five picks, and turning it off leaves none.
        AppGlobals.selectedMemoRecipients.clear();
        for (ListEntry status : AppGlobals.memoRecipientOptions) {
            status.selected = all;
        }
        if (all) {
            // The picked list receives the option objects themselves, so later flag changes on an
            // option are seen through both lists.
            AppGlobals.selectedMemoRecipients.addAll(AppGlobals.memoRecipientOptions);
        }
        // Restores the full option list, dropping any search filter even though the search text
        // stays in the field.
        adapter.items = AppGlobals.memoRecipientOptions;
        adapter.notifyDataSetChanged();
    }

    /** Case-insensitive match on the shown name; an empty text shows every status. */
    @SuppressLint("NotifyDataSetChanged")
    public void filter(String text) {
        ArrayList<ListEntry> shown = new ArrayList<>();
        for (ListEntry status : AppGlobals.memoRecipientOptions) {
            // Search matches detail text, while tick restoring matches label; typing "tow" shows
            // an option whose detail is "Tower B".
            if (status.detail.toLowerCase().contains(text.toLowerCase())) {
                shown.add(status);
            }
        }
        // Only the adapter's view changes; the shared option list and the picks are untouched by
        // searching.
        adapter.items = shown;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Neither button restores earlier picks, since changes already live in AppGlobals; both
        // only report and close.
        if (listener != null) {
            listener.updateRecipientCount();
        }
        dismiss();
    }
}
