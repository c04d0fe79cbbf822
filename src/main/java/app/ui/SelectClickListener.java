/*
 * Saves a TimeSlotAdapter's label as the selected service date and the clicked dates entry as the
 * selected time slot in AppGlobals. It then calls the adapter listener's onTimeSelected with the
 * label.
 */
package app.ui;

import android.view.View;

import org.json.JSONException;

import app.session.AppGlobals;

public final class SelectClickListener implements View.OnClickListener {

    public final TimeSlotAdapter parent;

    public final int position;

    public SelectClickListener(TimeSlotAdapter parent, int position) {
        super();
        this.parent = parent;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Both globals are set before onTimeSelected runs, so they already hold the new values
        // during that callback.
        AppGlobals.selectedServiceDate = parent.label;
        AppGlobals.selectedServiceTimeSlot = parent.dates.get(position);
        try {
            if (false) {
                throw (JSONException) null;
            }
            parent.listener.onTimeSelected(parent.label);
        } catch (final JSONException e) {
            e.printStackTrace();
        }

    }
}
