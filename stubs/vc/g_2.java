package vc;

import android.content.Context;

/** Stands in for the card-checkout SDK's card-form internals (minified names kept as the app calls them; the SDK is not served): a field validator; a(value) gives the error text, or null when the value is valid. */
public abstract class g_2 {
    public final Context context;
    public final a_2 listener;

    public g_2(Context context, a_2 listener) {
        this.context = context;
        this.listener = listener;
    }

    public abstract String a(String value);

    /** Receives a field's error text (null clears it). */
    public interface a_2 {
        void a(String value);
    }
}
