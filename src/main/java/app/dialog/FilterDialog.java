/*
 * Collects memo filter criteria into shared AppGlobals state and tells the app when they are
 * applied or reset. onCreateView parses the recipient, type and status JSON strings from
 * AppGlobals into option lists. It makes each row open its picker dialog, passing this fragment as
 * that picker's listener, and wires two date pickers that write dd-MM-yyyy strings into
 * AppGlobals. The four callback methods at the end each redraw one count label from AppGlobals,
 * and onResume redraws all six labels. Apply only broadcasts, while Reset first empties every
 * selection list, flag and date.
 */
package app.dialog;

import app.session.AppGlobals;
import app.state.ListEntry;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.norvarix.tcs.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callbacks.MemoStatusFilterListener;
import callbacks.MemoRecipientFilterListener;
import callbacks.MemoTypeFilterListener;
import callbacks.SecondMemoRecipientFilterListener;


/**
 * Full-screen memo filter screen. It opens sub-pickers for recipient, type, status and a second recipient, takes a
 * from/to date, and announces Apply or Reset with a "filter" broadcast.
 */
public final class FilterDialog extends DialogFragment implements MemoRecipientFilterListener, MemoTypeFilterListener, MemoStatusFilterListener, SecondMemoRecipientFilterListener {

    /**
     * The count labels show how many options each picker holds selected. The two date labels show
     * the stored dd-MM-yyyy strings.
     */
    public TextView titleText, secondRecipientCountText, recipientCountText, statusCountText, typeCountText, dateFromText, dateToText;
    public ConstraintLayout typeLayout, recipientLayout, statusLayout, secondRecipientLayout, dateFromLayout, dateToLayout;
    public ImageView backButton;
    public Button resetButton, applyButton;
    /**
     * One Calendar backs both date pickers, so each picker opens on whichever date, from or to,
     * was chosen last.
     */
    public Calendar calendar;
    public static final int DEFAULT_FLAG = 0;

    public FilterDialog() {
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.dialog_memo_filter, container, false);
        titleText = v.findViewById(R.id.textView48);
        backButton = v.findViewById(R.id.imageView52);
        recipientLayout = v.findViewById(R.id.constraintLayout23);
        secondRecipientLayout = v.findViewById(R.id.constraintLayout28);
        statusLayout = v.findViewById(R.id.constraintLayout22);
        dateFromLayout = v.findViewById(R.id.constraintLayout25);
        dateToLayout = v.findViewById(R.id.constraintLayout27);
        typeLayout = v.findViewById(R.id.constraintLayout20);
        recipientCountText = v.findViewById(R.id.textView276);
        typeCountText = v.findViewById(R.id.textView281);
        statusCountText = v.findViewById(R.id.textView278);
        secondRecipientCountText = v.findViewById(R.id.textView277);
        dateFromText = v.findViewById(R.id.textView279);
        dateToText = v.findViewById(R.id.textView280);
        resetButton = v.findViewById(R.id.button56);
        applyButton = v.findViewById(R.id.button55);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes without a broadcast. Anything the pickers or date fields have
                // already written to AppGlobals stays in place.
                dismiss();
            }
        });
        titleText.setText(R.string.filters);
        // Each parse clears its AppGlobals list before refilling it, so entries from earlier
        // view creations do not remain. On a JSON error, the rows parsed before the failure are kept.
        JSONArray dataArray;
        try {
            // The clear runs only after the string parses. If memoRecipientsJson is not a valid
            // array, the options from the last successful parse stay untouched.
            dataArray = new JSONArray(AppGlobals.memoRecipientsJson);
            AppGlobals.memoRecipientOptions.clear();
            for (int j = 0; j < dataArray.length(); ++j) {
                JSONObject obj = dataArray.getJSONObject(j);
                ListEntry dt = new ListEntry();
                dt.label = obj.getString("ID");
                dt.detail = obj.getString("Name");
                dt.selected = false;
                AppGlobals.memoRecipientOptions.add(dt);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recipientLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is built on every tap. All four pickers are shown under the same
                // tag, "FullScreenDialogStatus".
                MemoRecipientFilterDialog recipientFilterDialog = new MemoRecipientFilterDialog(FilterDialog.this);
                recipientFilterDialog.show(getFragmentManager().beginTransaction(), "FullScreenDialogStatus");
            }
        });
        try {
            // This follows the same pattern as the recipients, filling AppGlobals.memoTypeOptions.
            // An element that lacks "ID" or "Name" throws and ends the loop at that element.
            dataArray = new JSONArray(AppGlobals.memoTypesJson);
            AppGlobals.memoTypeOptions.clear();
            for (int j = 0; j < dataArray.length(); ++j) {
                JSONObject obj = dataArray.getJSONObject(j);
                ListEntry dt = new ListEntry();
                dt.label = obj.getString("ID");
                dt.detail = obj.getString("Name");
                dt.selected = false;
                AppGlobals.memoTypeOptions.add(dt);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemoTypeFilterDialog typeFilterDialog = new MemoTypeFilterDialog(FilterDialog.this);
                typeFilterDialog.show(getFragmentManager().beginTransaction(), "FullScreenDialogStatus");
            }
        });
        try {
            dataArray = new JSONArray(AppGlobals.memoStatusesJson);
            AppGlobals.memoStatusOptions.clear();
            for (int j = 0; j < dataArray.length(); ++j) {
                JSONObject obj = dataArray.getJSONObject(j);
                ListEntry dt = new ListEntry();
                dt.label = obj.getString("ID");
                dt.detail = obj.getString("Name");
                dt.selected = false;
                AppGlobals.memoStatusOptions.add(dt);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemoStatusFilterDialog statusFilterDialog = new MemoStatusFilterDialog(FilterDialog.this);
                statusFilterDialog.show(getFragmentManager().beginTransaction(), "FullScreenDialogStatus");
            }
        });
        secondRecipientLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second-recipient picker gets this dialog through
                // SecondMemoRecipientFilterListener. Its count label is redrawn by onFilterClosed
                // rather than by an update method.
                SecondMemoRecipientFilterDialog secondRecipientFilterDialog = new SecondMemoRecipientFilterDialog(FilterDialog.this);
                secondRecipientFilterDialog.show(getFragmentManager().beginTransaction(), "FullScreenDialogStatus");
            }
        });
        // getInstance() starts at the current date and time, which is where the first date picker
        // opens.
        calendar = Calendar.getInstance();
        calendar.get(Calendar.YEAR);
        calendar.get(Calendar.MONTH);
        calendar.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog.OnDateSetListener dateSelection = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker reports months 0 to 11, the same base as Calendar.MONTH, so the value
                // goes in unchanged. The MM pattern then prints month 0 as "01".
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "dd-MM-yyyy";
                // Locale.US keeps the digits Western whatever the device language, so the stored
                // string keeps one fixed form.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                dateFromText.setText(sdf.format(calendar.getTime()));
                // The from-date is kept in memoFromDate as a dd-MM-yyyy string, and onResume
                // reads it back from there.
                AppGlobals.memoFromDate = sdf.format(calendar.getTime());
            }

        };
        dateFromLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each tap builds a new picker seeded from the shared calendar's current fields.
                new DatePickerDialog(getActivity(), dateSelection,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        final DatePickerDialog.OnDateSetListener dateSelection2 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // This writes the same shared calendar, so the next from-date picker opens on this
                // to-date.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                dateToText.setText(sdf.format(calendar.getTime()));
                // The to-date is kept in memoToDate in the same format.
                AppGlobals.memoToDate = sdf.format(calendar.getTime());
            }

        };
        dateToLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DatePickerDialog(getActivity(), dateSelection2,
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });
        resetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All four selection lists and their all-selected flags are cleared, so
                        // onResume and the count callbacks would then show blank labels.
                        AppGlobals.selectedMemoRecipients2.clear();
                        AppGlobals.selectedMemoRecipients.clear();
                        AppGlobals.selectedMemoStatuses.clear();
                        AppGlobals.selectedMemoTypes.clear();
                        AppGlobals.allMemoRecipientsSelected = false;
                        AppGlobals.allMemoTypesSelected = false;
                        AppGlobals.allMemoStatusesSelected = false;
                        AppGlobals.allMemoRecipients2Selected = false;
                        // Empty strings are the "no date" value that onResume tests with
                        // equals("").
                        AppGlobals.memoFromDate = "";
                        AppGlobals.memoToDate = "";
                        recipientCountText.setText("");
                        secondRecipientCountText.setText("");
                        statusCountText.setText("");
                        typeCountText.setText("");
                        dateFromText.setText("");
                        dateToText.setText("");
                        // The "filter" action carries no extras. The criteria themselves stay in
                        // AppGlobals.
                        Intent intent = new Intent("filter");
                        getActivity().sendBroadcast(intent);
                        dismiss();
                    }
                });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply changes no state. It sends the same extra-free "filter" broadcast as
                // Reset, so the two paths look alike to a receiver.
                Intent intent = new Intent("filter");
                getActivity().sendBroadcast(intent);
                dismiss();
            }
        });
        return v;
    }

    /**
     * Rebuilds every label from AppGlobals, each count from its picker's list. Three entries show
     * as "3 " plus the selected string, and zero shows an empty label.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppGlobals.selectedMemoRecipients.size() > 0) {
            recipientCountText.setText((AppGlobals.selectedMemoRecipients.size()) + " " + getString(R.string.selected));
        } else {
            recipientCountText.setText("");
        }
        if (AppGlobals.selectedMemoTypes.size() > 0) {
            typeCountText.setText((AppGlobals.selectedMemoTypes.size()) + " " + getString(R.string.selected));
        } else {
            typeCountText.setText("");
        }
        if (AppGlobals.selectedMemoStatuses.size() > 0) {
            statusCountText.setText((AppGlobals.selectedMemoStatuses.size()) + " " + getString(R.string.selected));
        } else {
            statusCountText.setText("");
        }
        if (AppGlobals.selectedMemoRecipients2.size() > 0) {
            secondRecipientCountText.setText((AppGlobals.selectedMemoRecipients2.size()) + " " + getString(R.string.selected));
        } else {
            secondRecipientCountText.setText("");
        }
        // memoFromDate must not be null here, because equals is called on it. An empty string
        // blanks the label.
        if (!AppGlobals.memoFromDate.equals("")) {
            dateFromText.setText(AppGlobals.memoFromDate);
        }else {
            dateFromText.setText("");
        }
        if (!AppGlobals.memoToDate.equals("")) {
            dateToText.setText(AppGlobals.memoToDate);
        }else {
            dateToText.setText("");
        }
    }

    @Override
    public void updateRecipientCount() {
        // Only the first recipient label is redrawn, in the same count-plus-"selected" form that
        // onResume uses.
        if (AppGlobals.selectedMemoRecipients.size() > 0) {
            recipientCountText.setText((AppGlobals.selectedMemoRecipients.size()) + " " + getString(R.string.selected));
        } else {
            recipientCountText.setText("");
        }
    }

    @Override
    public void onFilterClosed() {
        // Despite its general name, this refreshes only the second-recipient count label.
        if (AppGlobals.selectedMemoRecipients2.size() > 0) {
            secondRecipientCountText.setText((AppGlobals.selectedMemoRecipients2.size()) + " " + getString(R.string.selected));
        } else {
            secondRecipientCountText.setText("");
        }
    }

    @Override
    public void updateStatusCount() {
        // This is the status counterpart: an empty AppGlobals.selectedMemoStatuses list blanks the
        // label.
        if (AppGlobals.selectedMemoStatuses.size() > 0) {
            statusCountText.setText((AppGlobals.selectedMemoStatuses.size()) + " " + getString(R.string.selected));
        } else {
            statusCountText.setText("");
        }
    }

    @Override
    public void updateTypeCount() {
        // This is the type counterpart, reading AppGlobals.selectedMemoTypes. It touches no other
        // label.
        if (AppGlobals.selectedMemoTypes.size() > 0) {
            typeCountText.setText((AppGlobals.selectedMemoTypes.size()) + " " + getString(R.string.selected));
        } else {
            typeCountText.setText("");
        }
    }
}
