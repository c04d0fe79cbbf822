package vc;

import android.content.Context;

/** Stands in for the card-checkout SDK's card-form internals (minified names kept as the app calls them; the SDK is not served): the phone country calling code (1 to 4 digits, the + is part of the mask). */
public final class h_2 extends g_2 {
    public h_2(Context context, a_2 listener) {
        super(context, listener);
    }

    @Override
    public String a(String value) {
        return value != null && value.matches("\\d{1,4}") ? null : "Enter the country calling code";
    }
}
