package app.filter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.TypeFilterAdapter;
import app.filter.listener.TypeFilterListener;
import androidx.core.content.ContextCompat;
import app.state.AppState;
import app.state.ListEntry;

import com.norvarix.tcs.R;

import java.util.ArrayList;

/**
 * Full-screen picker over AppState.types. Chosen entries live in AppState.selectedTypes, and
 * allTypesSelected records whether every entry is chosen.
 */
public final class TypeFilterDialog extends DialogFragment implements View.OnClickListener  {
    /**
     * Static, so every instance refers to the box from whichever dialog inflated its view last.
     */
    public static CheckBox selectAllBox;
    public RecyclerView recyclerView;
    public Button confirmButton;
    public Button cancelButton;
    public TypeFilterAdapter adapter;
    public TextView titleView;
    public TextView selectAllLabel;
    public EditText searchBox;
    public TypeFilterListener listener;

    public TypeFilterDialog(){
    }

    public TypeFilterDialog(TypeFilterListener listener){
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A dialog built again after a rotation has no listener: the screen it is shown on listens again.
        if (listener == null && context instanceof TypeFilterListener) listener = (TypeFilterListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_tower_filter, container, false);
        cancelButton = view.findViewById(R.id.button27);
        confirmButton =  view.findViewById(R.id.button28);
        recyclerView = view.findViewById(R.id.rvView);
        titleView = view.findViewById(R.id.textView110);
        searchBox = view.findViewById(R.id.editText25);
        selectAllBox =  view.findViewById(R.id.checkBox2);
        selectAllLabel = view.findViewById(R.id.textView132);

        titleView.setText(R.string.select_unit_type);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Restores the box from the shared flag before any click listener is attached.
        if (AppState.allTypesSelected){
            selectAllBox.setChecked(true);
        }else{
            selectAllBox.setChecked(false);
        }
        // Keeps allTypesSelected, the box and every row's selected flag in step. The list is
        // emptied before being refilled, so select-all never leaves duplicates.
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The tap has toggled the box already: unticked now means it was ticked.
                if (!selectAllBox.isChecked()) {
                    AppState.allTypesSelected = false;
                    selectAllBox.setChecked(false);
                    AppState.selectedTypes.clear();
                    for (int i = 0; i < AppState.types.size(); i++) {
                        AppState.types.get(i).selected = false;
                    }
                }else{
                    AppState.allTypesSelected = true;
                    selectAllBox.setChecked(true);
                    AppState.selectedTypes.clear();
                    for (int i = 0; i < AppState.types.size(); i++) {
                        AppState.types.get(i).selected = true;
                    }
                    AppState.selectedTypes.addAll(AppState.types);
                }
                adapter.notifyDataSetChanged();
            }
        });

        // Rebuilds each row's flag from selectedTypes by case-insensitive label, so entries match
        // even when they are copies rather than the same objects. For example, selectedTypes {"A"}
        // with types {"a","B"} leaves "a" ticked and "B" not.
        for(int i = 0;i<AppState.types.size();i++) {
            AppState.types.get(i).selected = false;
            for(ListEntry item2 : AppState.selectedTypes) {
                 if (item2.label.equalsIgnoreCase(AppState.types.get(i).label)){
                     AppState.types.get(i).selected = true;
                     break;
                 }
            }
        }
        getActivity();
        // The adapter starts on types itself, so flags set by select-all appear after
        // notifyDataSetChanged.
        adapter = new TypeFilterAdapter(AppState.types);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        androidx.recyclerview.widget.DividerItemDecoration itemDecorator = new androidx.recyclerview.widget.DividerItemDecoration(getContext(), RecyclerView.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecorator);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        searchBox.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            // Matches on detail, not label, ignoring case. An empty query matches every entry and
            // brings back the full list.
            public void onTextChanged(CharSequence query, int start, int before, int count){
                ArrayList<ListEntry> filterData=new ArrayList<>();
                for(int i = 0; i<AppState.types.size(); i++){
                    if (AppState.types.get(i).detail.toLowerCase().contains(query.toString().toLowerCase())) {
                        // Each row is an entry of types itself, so changing its fields changes types.
                        filterData.add(AppState.types.get(i));
                    }
                }
                adapter.items = filterData;
                adapter.notifyDataSetChanged();
            }
        });

        // Tapping the label toggles the same state as the box. If it is checked, everything is
        // cleared. Otherwise every entry is marked and selectedTypes holds all of types.
        selectAllLabel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (selectAllBox.isChecked()) {
                    AppState.allTypesSelected = false;
                    selectAllBox.setChecked(false);
                    AppState.selectedTypes.clear();
                    for (int i = 0; i < AppState.types.size(); i++) {
                        AppState.types.get(i).selected = false;
                    }
                }else{
                    AppState.allTypesSelected = true;
                    selectAllBox.setChecked(true);
                    AppState.selectedTypes.clear();
                    for (int i = 0; i < AppState.types.size(); i++) {
                        AppState.types.get(i).selected = true;
                    }
                    AppState.selectedTypes.addAll(AppState.types);
                }
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Both buttons notify the listener and then close the dialog. By then the selections are
     * already written to AppState.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button28:
            case R.id.button27:
                if (listener != null) listener.onConfirm();
                dismiss();
                break;
        }
    }

    /**
     * setStyle has to run before the dialog is built, which happens after onCreate.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override public void onDestroyView() {
        selectAllBox = null;
        super.onDestroyView();
    }

    @Override public void onStart() {
        super.onStart();

        // getDialog returns null when the fragment is shown as a plain view rather than as a
        // dialog.
        Dialog dialog = getDialog();

        if (dialog != null) dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
