package app.dialog;

import androidx.core.content.ContextCompat;
import callbacks.MemoTypeFilterListener;
import app.state.ListEntry;
import app.ui.MemoTypeFilterAdapter;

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


import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.norvarix.tcs.R;

import java.util.ArrayList;

import static app.session.AppGlobals.selectedMemoTypes;
import static app.session.AppGlobals.allMemoTypesSelected;
import static app.session.AppGlobals.memoTypeOptions;

/**
 * Full-screen picker over the shared memoTypeOptions list. The chosen entries live in the static
 * selectedMemoTypes and allMemoTypesSelected, so they outlast the dialog and reach the listener through that
 * shared state.
 */
public final class MemoTypeFilterDialog extends DialogFragment implements View.OnClickListener {
    public static final int FILTER_NONE = 0;
    public Button closeButton;
    public Button confirmButton;
    public MemoTypeFilterListener listener;
    public MemoTypeFilterAdapter adapter;
    public RecyclerView towerList;
    public TextView titleText;
    public EditText searchField;
    public CheckBox selectAllCheckBox;
    public TextView selectAllText;


    /**
     * The listener is told once, when either button closes the dialog.
     */
    public MemoTypeFilterDialog(MemoTypeFilterListener listener) {
        this.listener = listener;
    }

    public MemoTypeFilterDialog() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_tower_filter, container, false);
        this.closeButton = view.findViewById(R.id.button27);
        this.confirmButton = view.findViewById(R.id.button28);
        this.towerList = view.findViewById(R.id.rvView);
        this.titleText = view.findViewById(R.id.textView110);
        this.searchField = view.findViewById(R.id.editText25);
        this.selectAllCheckBox = view.findViewById(R.id.checkBox2);
        this.selectAllText = view.findViewById(R.id.textView132);
        titleText.setText(getString(R.string.select));
        confirmButton.setOnClickListener((View.OnClickListener)this);
        closeButton.setOnClickListener((View.OnClickListener)this);
        // The box starts checked exactly when allMemoTypesSelected is set.
        if (allMemoTypesSelected) {
            selectAllCheckBox.setChecked(true);
        }else {
            selectAllCheckBox.setChecked(false);
        }
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!selectAllCheckBox.isChecked())
                {
                    allMemoTypesSelected = false;
                    selectAllCheckBox.setChecked(false);
                    selectedMemoTypes.clear();
                    for (int i=0;i<memoTypeOptions.size();i++)
                    {
                        memoTypeOptions.get(i).selected = false;
                    }
                }
                else
                {
                    allMemoTypesSelected = true;
                    selectAllCheckBox.setChecked(true);
                    selectedMemoTypes.clear();
                    for (int i=0;i<memoTypeOptions.size();i++)
                    {
                        memoTypeOptions.get(i).selected = true;
                    }
                    // The same ListEntry objects go into selectedMemoTypes, so it holds every memo
                    // type. It was cleared first so that repeated clicks do not add duplicates.
                    selectedMemoTypes.addAll(memoTypeOptions);
                }

                adapter.notifyDataSetChanged();
            }
        });
        // Rebuild every selected flag from selectedMemoTypes, matching labels without regard to case.
        // For example, a favourite "a1" marks the order item "A1". Items with no match are reset
        // to false.
        for (int d = 0; d < memoTypeOptions.size(); d++) {
            memoTypeOptions.get(d).selected = false;
            for (ListEntry favoriteItem : selectedMemoTypes) {
                if (favoriteItem.label.equalsIgnoreCase(memoTypeOptions.get(d).label)) {
                    memoTypeOptions.get(d).selected = true;
                    break;
                }
            }
        }
        // The adapter starts on memoTypeOptions itself, not a copy, so the select-all loops change what
        // it shows.
        adapter = new MemoTypeFilterAdapter(memoTypeOptions);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        towerList.setLayoutManager((RecyclerView.LayoutManager)layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        towerList.addItemDecoration(dividerItemDecoration);
        towerList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        towerList.setAdapter((RecyclerView.Adapter)adapter);
        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // filter your list from your input
                filterRequest(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked box means all items are selected, so this clears every selection.
                // Otherwise it selects every item and copies them all into selectedMemoTypes.
                if(selectAllCheckBox.isChecked())
                {
                    allMemoTypesSelected = false;
                    selectAllCheckBox.setChecked(false);
                    selectedMemoTypes.clear();
                    for (int i=0;i<memoTypeOptions.size();i++)
                    {
                        memoTypeOptions.get(i).selected = false;
                    }
                }
                else
                {
                    allMemoTypesSelected = true;
                    selectAllCheckBox.setChecked(true);
                    selectedMemoTypes.clear();
                    for (int i=0;i<memoTypeOptions.size();i++)
                    {
                        memoTypeOptions.get(i).selected = true;
                    }
                    selectedMemoTypes.addAll(memoTypeOptions);
                }

                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }
    /**
     * Case-insensitive substring match on detail. Empty text matches every item. The rows are the
     * memoTypeOptions entries themselves, so selection changes are shared.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void filterRequest(String text) {

        ArrayList<ListEntry> filterdNames = new ArrayList<>();
        //looping through existing elements

        for (int b = 0; b < memoTypeOptions.size(); b++) {
            //if the existing elements contains the search input
            if (memoTypeOptions.get(b).detail.toLowerCase().contains(text.toLowerCase())) {
                //adding the element to filtered list
                filterdNames.add(memoTypeOptions.get(b));
            }
        }
        //handing the filtered list to the adapter
        adapter.items = filterdNames;
        adapter.notifyDataSetChanged();
    }








    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen theme does the rest.
        this.setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            // getDialog() is null when the fragment is shown without a dialog.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return;
    }

    @Override
    public void onClick(View view) {
        // Both close and confirm apply the filter; neither discards the selection.
        switch (view.getId()) {
            case R.id.button27:
            case R.id.button28:{
                if (listener != null) {
                    listener.updateTypeCount();
                }
                this.dismiss();
                break;
            }

        }
    }
}
