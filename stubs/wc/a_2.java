package wc;

import android.text.InputType;
import android.widget.EditText;

/** Stands in for the card-checkout SDK's card-form internals (minified names kept as the app calls them; the SDK is not served): the security-code watcher: a hidden number field of at most 4 digits. */
public class a_2 extends b_2 {
    public a_2(EditText field) {
        super(field, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        e(4);
    }
}
