/*
 * Formats expiry text as two month characters, the separator, then the year, and keeps month and
 * year parsed from the text. formatText removes a separator, re-adds one after index 2 and sets
 * the inherited skipNext flag before each edit.
 */
package app.checkout;

import android.text.Editable;

import java.util.Calendar;

//Class to handle the expiration date and format.
public final class ExpiryDateWatcher extends FormattingTextWatcher {

    public final String separator;

    public String month;
    public String year;

    public ExpiryDateWatcher(Character separatorChar) {
        super();
        this.separator = String.valueOf(separatorChar);
        this.month = "";
        this.year = "";
    }

    @Override
    public final Editable formatText(Editable s) {

        final int length = s.length();
        // Only the first separator found is removed, e.g. "12/2" becomes "122" before reinsertion.
        for (int i = 0; i < length; i++) {
            if (s.charAt(i) == separator.charAt(0)) {
                skipNext = true;
                s.replace(i, i + 1, "");
                break;
            }
        }

        if (s.length() < 2) {
            return s;
        }

        int len = s.length();

        skipNext = true;

        // Exactly two characters get the separator appended, "12" to "12/"; longer text gets it at
        // index 2, "1225" to "12/25".
        if (len == 2) {
            s.append(separator);
        } else {
            s.insert(2, separator);
        }

        parseExpiry(s.toString());

        return s;
    }

    @Override
    public final void onFormatChange(Editable editable) {
        parseExpiry(editable.toString());
    }

    public final void parseExpiry(String data) {
        if (!data.contains(separator)) {
            return;
        }

        String[] split = data.split(separator);

        // What the text no longer holds is cleared, so "12/" after "12/25" has no year.
        month = split.length > 0 ? split[0] : "";
        year = "";

        if (split.length > 1) {
            year = split[1];
            if (year.length() == 2) {
                // A two-digit year gets the current century prefixed: with the current year
                // divided by 100 equal to 20, "25" becomes "2025".
                year = (Calendar.getInstance().get(Calendar.YEAR) / 100) + year;
            }
        }
    }
}
