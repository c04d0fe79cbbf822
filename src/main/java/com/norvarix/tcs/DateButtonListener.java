/*
 * Click handler that opens a date picker preset to the day held in the activity's shared calendar
 * and hands the chosen date to the supplied listener.
 */
package com.norvarix.tcs;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

public final class DateButtonListener implements View.OnClickListener {
    public final EditProfile.FetchProfileTask owner;
    public final DatePickerDialog.OnDateSetListener dateListener;

    public DateButtonListener(EditProfile.FetchProfileTask owner, DatePickerDialog.OnDateSetListener dateListener) {
        this.owner = owner;
        this.dateListener = dateListener;
    }

    @Override
    public final void onClick(View view) {
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the value passes through
        // unchanged.
        new DatePickerDialog(owner.activity, dateListener,
                owner.activity.calendar.get(Calendar.YEAR),
                owner.activity.calendar.get(Calendar.MONTH),
                owner.activity.calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
