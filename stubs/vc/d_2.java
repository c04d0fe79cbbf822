package vc;

import android.content.Context;

import com.norvarix.tcs.R;

/**
 * Stands in for the card-checkout SDK's card-form internals (minified names kept as the app calls them; the SDK is not served): the card number: 12 to 19 digits, matching the brand's pattern when it has one, and
 * passing the Luhn check when the brand uses it.
 */
public final class d_2 extends g_2 {
    public final String pattern;
    public final boolean luhn;

    public d_2(Context context, a_2 listener, String pattern, boolean luhn) {
        super(context, listener);
        this.pattern = pattern;
        this.luhn = luhn;
    }

    @Override
    public String a(String value) {
        boolean valid = value != null && value.matches("\\d{12,19}")
                && (pattern == null || value.matches(pattern))
                && (!luhn || luhnValid(value));
        return valid ? null : context.getString(R.string.checkout_helper_card_number);
    }

    public static boolean luhnValid(String digits) {
        int sum = 0;
        boolean doubled = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (doubled) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
