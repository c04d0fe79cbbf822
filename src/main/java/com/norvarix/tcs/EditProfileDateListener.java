/*
 * Receives the date picked in the dialog, stores it in the activity's shared calendar so the next
 * picker opens on that day, and shows it in the given text field as day-month-year.
 */
package com.norvarix.tcs;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class EditProfileDateListener implements DatePickerDialog.OnDateSetListener {
    public final EditProfile.FetchProfileTask owner;
    public final EditText dateField;

    public EditProfileDateListener(EditProfile.FetchProfileTask owner, EditText dateField) {
        this.owner = owner;
        this.dateField = dateField;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int currentDay) {
        owner.activity.calendar.set(Calendar.YEAR, year);
        owner.activity.calendar.set(Calendar.MONTH, month);
        owner.activity.calendar.set(Calendar.DAY_OF_MONTH, currentDay);
        // The month arrives zero-based, so month 2 with day 5 prints as 05-03 followed by the
        // year; Locale.US keeps the output independent of the device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dateField.setText(simpleDateFormat.format(owner.activity.calendar.getTime()));
    }
}
