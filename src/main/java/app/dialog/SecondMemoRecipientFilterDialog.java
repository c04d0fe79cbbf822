/*
 * Lists the entries of AppGlobals.memoRecipientOptions in a full-screen list with a search box and
 * a select-all control. onCreateView first sets each entry's selected flag from the labels in
 * AppGlobals.selectedMemoRecipients2, then hands the shared options list to the adapter. Typing in
 * the search box swaps the adapter's items for a filtered list of the same entry objects. Both
 * select-all handlers rewrite every option's flag and the saved selection together. Both buttons
 * only notify the listener and dismiss.
 */
package app.dialog;

import app.session.AppGlobals;
import app.state.ListEntry;
import app.ui.SecondMemoRecipientFilterAdapter;
import androidx.core.content.ContextCompat;
import callbacks.SecondMemoRecipientFilterListener;

import android.app.Dialog;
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

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.norvarix.tcs.R;

import java.util.ArrayList;

/**
 * Picker over AppGlobals.memoRecipientOptions. Selections go straight into the shared globals, and
 * the listener is only told that the dialog closed.
 */
public final class SecondMemoRecipientFilterDialog extends DialogFragment implements View.OnClickListener {
    public EditText txt_filter;
    public TextView txt_select_all;
    public CheckBox txt_select_all_checkbox;
    /**
     * Assigned in onCreateView after the select-all checkbox listener is registered. That listener
     * reads the field only when tapped, and by then it is set.
     */
    public SecondMemoRecipientFilterAdapter adapter;
    public RecyclerView users_lst_view;
    public SecondMemoRecipientFilterListener listener;

    public SecondMemoRecipientFilterDialog(SecondMemoRecipientFilterListener listener) {
        this.listener = listener;
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor, so a re-created
     * dialog has a null listener. onClick checks for that before notifying.
     */
    public SecondMemoRecipientFilterDialog() {
    }

    public TextView txt_title;
    public Button btn_save,btn_cancel;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.dialog_tower_filter,container,false);

        btn_cancel = (Button)v.findViewById(R.id.button27);
        btn_save = (Button)v.findViewById(R.id.button28);

        users_lst_view = (RecyclerView)v.findViewById(R.id.rvView);
        txt_title = (TextView)v.findViewById(R.id.textView110);
        txt_filter = (EditText)v.findViewById(R.id.editText25);
        txt_select_all_checkbox = (CheckBox)v.findViewById(R.id.checkBox2);
        txt_select_all = (TextView)v.findViewById(R.id.textView132);

        txt_title.setText(getString(R.string.select));
        btn_save.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);


        // The checkbox starts from AppGlobals.allMemoRecipients2Selected. Both select-all handlers keep that
        // flag, the checkbox and the item flags in step.
        if(  AppGlobals.allMemoRecipients2Selected){ txt_select_all_checkbox.setChecked(true);}else {txt_select_all_checkbox.setChecked(false);}
        // isChecked inside this handler already reflects the tap, so unchecked here means the user
        // has just cleared the box.
        txt_select_all_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( !txt_select_all_checkbox.isChecked()){
                    AppGlobals.allMemoRecipients2Selected = false;
                    txt_select_all_checkbox.setChecked(false);
                    AppGlobals.selectedMemoRecipients2.clear();
                    // Every option is cleared, including those hidden by the current search.
                    for(int i = 0 ; i < AppGlobals.memoRecipientOptions.size();i++){
                        AppGlobals.memoRecipientOptions.get(i).selected = false;
                    }
                }else{
                    // selectedMemoRecipients2 is cleared before every item is added, so selecting all twice
                    // never leaves duplicates.
                    AppGlobals.allMemoRecipients2Selected = true;
                    txt_select_all_checkbox.setChecked(true);
                    AppGlobals.selectedMemoRecipients2.clear();
                    for(int i = 0 ; i < AppGlobals.memoRecipientOptions.size();i++){
                        AppGlobals.memoRecipientOptions.get(i).selected = true;
                    }
                    // The same ListEntry objects are added, not copies, so selectedMemoRecipients2
                    // and memoRecipientOptions share entries after a select-all.
                    AppGlobals.selectedMemoRecipients2.addAll(AppGlobals.memoRecipientOptions);

                }
                // This redraws whatever list the adapter holds. After a search that is the
                // filtered list, whose entries are the same objects whose flags just changed.
                adapter.notifyDataSetChanged();
            }

        });
        // mark the entries that are already in the saved selection
        for(int i = 0 ; i < AppGlobals.memoRecipientOptions.size();i++){
            // Each flag is reset first, so afterwards an item is selected exactly when
            // selectedMemoRecipients2 holds an entry with the same label, ignoring case. The first match
            // ends the inner loop.
            AppGlobals.memoRecipientOptions.get(i).selected = false;
            for (ListEntry k : AppGlobals.selectedMemoRecipients2) {
                if (k.label.equalsIgnoreCase(  AppGlobals.memoRecipientOptions.get(i).label)) {
                    AppGlobals.memoRecipientOptions.get(i).selected = true;
                    break;
                }
            }
        }

        // The adapter is given the shared memoRecipientOptions list, so flag changes on those entries
        // show after notifyDataSetChanged.
        adapter =  new SecondMemoRecipientFilterAdapter( AppGlobals.memoRecipientOptions);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        users_lst_view.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable mDivider = ContextCompat.getDrawable(getContext(), R.drawable.divider);
        dividerItemDecoration.setDrawable(mDivider);
        users_lst_view.addItemDecoration(dividerItemDecoration);
        users_lst_view.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        users_lst_view.setAdapter(adapter);

        txt_filter.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Search matches on detail, while the saved selection is matched on label.
                // Filtered rows are the shared ListEntry objects, so their selected flags stay in step.
                String searchString = s.toString();
                ArrayList<ListEntry> tempFilteredList=new ArrayList<>();
                for (int i = 0; i <  AppGlobals.memoRecipientOptions.size(); i++) {
                    // An empty search string is contained in every detail, so clearing the box
                    // shows all options again. For example, a detail of "North Gate" matches the
                    // search "gate" because both sides are lower-cased.
                    if ( AppGlobals.memoRecipientOptions.get(i).detail.toLowerCase().contains(searchString.toLowerCase())) {
                        tempFilteredList.add(AppGlobals.memoRecipientOptions.get(i));
                    }
                }

                // Each keystroke builds a new list from the full options list, so deleting
                // characters widens the result again; memoRecipientOptions itself never shrinks.
                adapter.items =tempFilteredList;
                //refresh the list with filtered data
                adapter.notifyDataSetChanged();

            }

        });

        // Same toggle as the checkbox handler. Tapping the label flips allMemoRecipients2Selected, the
        // checkbox and every item flag together.
        txt_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label does not toggle the box, so the test is the reverse of the
                // checkbox handler: a box that is ticked now means clear everything.
                if( txt_select_all_checkbox.isChecked()){
                    AppGlobals.allMemoRecipients2Selected = false;
                    txt_select_all_checkbox.setChecked(false);
                    AppGlobals.selectedMemoRecipients2.clear();
                    for(int i = 0 ; i < AppGlobals.memoRecipientOptions.size();i++){
                        AppGlobals.memoRecipientOptions.get(i).selected = false;
                    }
                }else{
                    AppGlobals.allMemoRecipients2Selected = true;
                    txt_select_all_checkbox.setChecked(true);
                    AppGlobals.selectedMemoRecipients2.clear();
                    for(int i = 0 ; i < AppGlobals.memoRecipientOptions.size();i++){
                        AppGlobals.memoRecipientOptions.get(i).selected = true;
                    }
                    AppGlobals.selectedMemoRecipients2.addAll(AppGlobals.memoRecipientOptions);

                }
                adapter.notifyDataSetChanged();
            }

        });
        return v;
    }



    @Override
    public final void onClick(View view) {
        switch (view.getId()){
            // Save and cancel take the same steps, so cancel does not roll back changes already
            // written to AppGlobals by the select-all handlers.
            case R.id.button28:
                //save
                if (listener != null) listener.onFilterClosed();
                dismiss();
                break;
            case R.id.button27:
                //cancel
                if (listener != null) listener.onFilterClosed();
                dismiss();
                break;

        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, for the full-screen style
        // to apply.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);

    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is shown as a plain view instead of a dialog.
        // In that case there is no window to size.
        if (dialog != null)
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The window exists only once the dialog has started, so it is stretched to full
            // screen here and not in onCreate.
            dialog.getWindow().setLayout(width, height);
        }
    }


}
