package app.listener;

import org.json.JSONException;

/**
 * Told when a date row of DateAdapter is tapped.
 */
public interface DateListener {
    void onDateSelected(String date) throws JSONException;
}
