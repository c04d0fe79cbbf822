package vc;

import android.content.Context;

import com.norvarix.tcs.R;

import java.util.Calendar;

/**
 * Stands in for the card-checkout SDK's card-form internals (minified names kept as the app calls them; the SDK is not served): the expiry date ("MMYYYY" once the mask is stripped). required: an empty date is an
 * error; acceptExpired: a date in the past passes.
 */
public final class b_2 extends g_2 {
    public final boolean required;
    public final boolean acceptExpired;

    public b_2(Context context, a_2 listener, boolean required, boolean acceptExpired) {
        super(context, listener);
        this.required = required;
        this.acceptExpired = acceptExpired;
    }

    /** The month ("07"), or null when the value is too short. */
    public static String b(String value) {
        String digits = value == null ? "" : value.replaceAll("\\D", "");
        return digits.length() >= 2 ? digits.substring(0, 2) : null;
    }

    /** The year ("2027"), or null when the value has no year digits. */
    public static String c(String value) {
        String digits = value == null ? "" : value.replaceAll("\\D", "");
        return digits.length() > 2 ? digits.substring(2) : null;
    }

    @Override
    public String a(String value) {
        if (value == null || value.isEmpty()) {
            return required ? context.getString(R.string.checkout_helper_expiration_date) : null;
        }
        String month = b(value);
        String year = c(value);
        if (month == null || year == null || year.length() != 4) {
            return context.getString(R.string.checkout_helper_expiration_date);
        }
        int m = Integer.parseInt(month);
        int y = Integer.parseInt(year);
        if (m < 1 || m > 12) {
            return context.getString(R.string.checkout_helper_expiration_date);
        }
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        if (!acceptExpired && (y < thisYear || (y == thisYear && m < thisMonth))) {
            return context.getString(R.string.checkout_helper_expiration_date);
        }
        return null;
    }
}
