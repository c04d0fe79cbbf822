package vc;

import android.content.Context;

import com.norvarix.tcs.R;

/** Stands in for the card-checkout SDK's card-form internals (minified names kept as the app calls them; the SDK is not served): the security code: exactly length digits; empty passes when optional. */
public final class e_2 extends g_2 {
    public final int length;
    public final boolean optional;

    public e_2(Context context, a_2 listener, int length, boolean optional) {
        super(context, listener);
        this.length = length;
        this.optional = optional;
    }

    @Override
    public String a(String value) {
        if ((value == null || value.isEmpty()) && optional) {
            return null;
        }
        if (value != null && value.length() == length && value.matches("\\d+")) {
            return null;
        }
        return context.getString(length == 4 ? R.string.checkout_helper_security_code_amex : R.string.checkout_helper_security_code);
    }
}
