package vc;

import android.content.Context;

import com.norvarix.tcs.R;

/** Stands in for the card-checkout SDK's card-form internals (minified names kept as the app calls them; the SDK is not served): the card holder name (2 to 128 letters, spaces and . , ' -). */
public final class c_2 extends g_2 {
    public c_2(Context context, a_2 listener) {
        super(context, listener);
    }

    @Override
    public String a(String value) {
        return value != null && value.trim().matches("[\\p{L} .,'-]{2,128}") ? null
                : context.getString(R.string.checkout_helper_card_holder);
    }
}
