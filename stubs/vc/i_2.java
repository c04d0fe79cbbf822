package vc;

import android.content.Context;

/** Stands in for the card-checkout SDK's card-form internals (minified names kept as the app calls them; the SDK is not served): the phone number (6 to 15 digits). */
public final class i_2 extends g_2 {
    public i_2(Context context, a_2 listener) {
        super(context, listener);
    }

    @Override
    public String a(String value) {
        return value != null && value.matches("\\d{6,15}") ? null : "Enter a valid phone number";
    }
}
