package wc;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Arrays;

import app.checkout.CardNumberFormatter;
import app.checkout.ExpiryDateWatcher;
import app.checkout.InputFormatWatcher;

/**
 * Stands in for the card-checkout SDK's card-form internals (minified names kept as the app calls them; the SDK is not served): a field watcher. Its mask d(..) ('#' is one input character, other characters
 * are separators) picks the tree's formatter for the field: ExpiryDateWatcher for a date mask,
 * CardNumberFormatter for a mask grouped by spaces, else InputFormatWatcher. It limits the length
 * (e(..)), tells e (when set) the value after each change, and validates with c: f() checks and
 * reports the error, c() tells the last outcome.
 */
public class b_2 implements TextWatcher {
    public final EditText field;
    /** The validator, or null when any value passes. */
    public vc.g_2 c;
    /** Told the value after each change. */
    public vc.g_2.a_2 e;
    public String mask;
    public TextWatcher formatter;
    public ExpiryDateWatcher expiry;
    private boolean valid;

    public b_2(EditText field, int inputType) {
        this.field = field;
        field.setInputType(inputType);
        field.addTextChangedListener(this);
    }

    /** Sets the mask and reformats the current text. */
    public void d(String mask) {
        if (mask == null || (mask.equals(this.mask) && formatter != null)) {
            return;
        }
        this.mask = mask;
        if (formatter != null) {
            field.removeTextChangedListener(formatter);
        }
        expiry = mask.contains("/") ? new ExpiryDateWatcher('/') : null;
        formatter = expiry != null ? expiry : mask.contains(" ") ? new CardNumberFormatter(' ', mask)
                : new InputFormatWatcher(field, editable -> editable.replace(0, editable.length(), format(raw(editable.toString()))));
        field.addTextChangedListener(formatter);
        if (field.length() > 0) {
            field.setText(raw(field.getText().toString()));
        }
    }

    /** Limits the field to maxLength characters, keeping its other filters. */
    public void e(int maxLength) {
        InputFilter[] filters = field.getFilters();
        InputFilter[] kept = Arrays.copyOf(filters, filters.length + 1);
        kept[filters.length] = new InputFilter.LengthFilter(maxLength);
        field.setFilters(kept);
    }

    /** Tells the listener the current value (after a mask or validator change). */
    public void a() {
        afterTextChanged(field.getText());
    }

    /**
     * The value: the text without the mask's separators (the plain text when there is no mask); a
     * date is month and four-digit year as the ExpiryDateWatcher read them.
     */
    public String b() {
        String text = field.getText() == null ? "" : field.getText().toString();
        if (expiry != null && text.contains("/")) {
            expiry.parseExpiry(text);
            return expiry.month + expiry.year;
        }
        return mask == null ? text.trim() : raw(text);
    }

    /** The outcome of the last f(). */
    public boolean c() {
        return valid;
    }

    /** Validates the value and reports the error (or null) to the validator's listener. */
    public void f() {
        String error = c == null ? null : c.a(b());
        valid = error == null;
        if (c != null && c.listener != null) {
            c.listener.a(error);
        }
    }

    private static String raw(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (Character.isLetterOrDigit(ch)) {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    private String format(String raw) {
        StringBuilder sb = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mask.length() && next < raw.length(); i++) {
            char m = mask.charAt(i);
            if (m == '#') {
                sb.append(raw.charAt(next++));
            } else {
                sb.append(m);
            }
        }
        sb.append(raw.substring(next));
        return sb.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (e != null && editable != null) {
            e.a(b());
        }
    }
}
