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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.filter.CityFilterAdapter;
import app.filter.listener.CityFilterListener;
import app.state.AppState;
import app.state.ListEntry;

import com.norvarix.tcs.R;

import java.util.ArrayList;

/**
 * Full-screen picker over AppState.cities. The selection lives in AppState.selectedCities and the
 * select-all state in AppState.allCitiesSelected, so both outlast this dialog.
 */
public final class CityFilterDialog extends DialogFragment implements View.OnClickListener {
    public CityFilterListener listener;
    public Button cancelButton;
    public Button confirmButton;
    public RecyclerView recyclerView;
    public CityFilterAdapter adapter;
    public TextView titleText;
    public EditText searchEdit;
    /**
     * Static, so all instances share one field. Each onCreateView overwrites it, and the handlers
     * below act on the checkbox inflated last.
     */
    public static CheckBox selectAllCheckBox;
    public TextView selectAllLabel;
    public ImageView closeIcon;

    public CityFilterDialog() {
    }

    public CityFilterDialog(CityFilterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A dialog built again after a rotation has no listener: the screen it is shown on listens again.
        if (listener == null && context instanceof CityFilterListener) listener = (CityFilterListener) context;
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
        closeIcon = view.findViewById(R.id.imageView4);

        titleText.setText(R.string.select_city);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The box starts from the stored flag, not from comparing selectedCities with cities.
        if (AppState.allCitiesSelected) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }

        // Flag, checkbox, selectedCities and every selected field change together: off means an empty
        // selectedCities, on means selectedCities holds every entry of cities.
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap has toggled the box already: unticked now means it was ticked.
                if (!selectAllCheckBox.isChecked()) {

                    AppState.allCitiesSelected = Boolean.FALSE;
                    selectAllCheckBox.setChecked(Boolean.FALSE);
                    AppState.selectedCities.clear();

                    for (int i = 0; i < AppState.cities.size(); i++) {
                        AppState.cities.get(i).selected = Boolean.FALSE;
                    }
                } else {
                    AppState.allCitiesSelected = Boolean.TRUE;
                    selectAllCheckBox.setChecked(Boolean.TRUE);
                    // Cleared before refilling, so selecting all again adds no duplicates.
                    AppState.selectedCities.clear();

                    for (int i = 0; i < AppState.cities.size(); i++) {
                        AppState.cities.get(i).selected = Boolean.TRUE;
                    }

                    AppState.selectedCities.addAll(AppState.cities);
                }
                // Rows read the selected fields, so the list is redrawn after both loops.
                adapter.notifyDataSetChanged();
            }
        });


        // Mark the entries that are already in the selection
        for (int i = 0; i < AppState.cities.size(); i++) {
            // Reset first so an entry dropped from the selection loses its tick. Matching is by
            // label, ignoring case: "abc" in selectedCities marks a group entry labelled "ABC". A
            // null label in selectedCities throws; a null group label never matches.
            AppState.cities.get(i).selected = Boolean.FALSE;

            for (ListEntry item : AppState.selectedCities) {
                if (item.label.equalsIgnoreCase(AppState.cities.get(i).label)) {
                    AppState.cities.get(i).selected = Boolean.TRUE;
                    break;
                }
            }
        }
        // Built over cities after the marking pass, so the first bind shows the stored selection.
        adapter = new CityFilterAdapter(AppState.cities);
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
                filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Tapping the label does not toggle the checkbox first, so its current state decides which
        // way to switch.
        selectAllLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectAllCheckBox.isChecked()) {

                    AppState.allCitiesSelected = Boolean.FALSE;
                    selectAllCheckBox.setChecked(Boolean.FALSE);
                    AppState.selectedCities.clear();

                    for (int i = 0; i < AppState.cities.size(); i++) {
                        AppState.cities.get(i).selected = Boolean.FALSE;
                    }
                } else {
                    AppState.allCitiesSelected = Boolean.TRUE;
                    selectAllCheckBox.setChecked(Boolean.TRUE);
                    AppState.selectedCities.clear();

                    for (int i = 0; i < AppState.cities.size(); i++) {
                        AppState.cities.get(i).selected = Boolean.TRUE;
                    }

                    AppState.selectedCities.addAll(AppState.cities);
                }
                adapter.notifyDataSetChanged();
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without calling the listener, unlike both buttons.
                dismiss();
            }
        });


        return view;
    }

    /**
     * Matches on detail, not label, ignoring case; an empty query keeps every entry. Matches are
     * the cities entries themselves, and they replace the adapter's list; cities is not narrowed.
     * A null detail throws.
     */
    private void filter(String text) {
        ArrayList<ListEntry> filteredList = new ArrayList<>();
        for (int i = 0; i < AppState.cities.size(); i++) {

            if (AppState.cities.get(i).detail.toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(AppState.cities.get(i));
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
            // Full-screen size is set here because the window exists once super.onStart has run.
            // getDialog returns null when the fragment is not shown as a dialog.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the dialog is created, which happens after onCreate.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        selectAllCheckBox = null;
    }

    @Override
    public void onClick(View view) {
        // Cancel and confirm share one path. The listener is notified either way, and select-all
        // changes are already in AppState.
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

}
