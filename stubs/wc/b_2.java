package wc;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Arrays;

/**
 * Stands in for the card-checkout SDK's card-form internals (minified names kept as the app calls them; the SDK is not served): a field watcher. It formats the text by the mask d(..) ('#' is one input character, other
 * characters are separators), limits the length (e(..)), tells e (when set) the value after each
 * change, and validates with c: f() checks and reports the error, c() tells the last outcome.
 */
public class b_2 implements TextWatcher {
    public final EditText field;
    /** The validator, or null when any value passes. */
    public vc.g_2 c;
    /** Told the value after each change. */
    public vc.g_2.a_2 e;
    public String mask;
    private boolean valid;
    private boolean formatting;

    public b_2(EditText field, int inputType) {
        this.field = field;
        field.setInputType(inputType);
        field.addTextChangedListener(this);
    }

    /** Sets the mask and reformats the current text. */
    public void d(String mask) {
        this.mask = mask;
        a();
    }

    /** Limits the field to maxLength characters, keeping its other filters. */
    public void e(int maxLength) {
        InputFilter[] filters = field.getFilters();
        InputFilter[] kept = Arrays.copyOf(filters, filters.length + 1);
        kept[filters.length] = new InputFilter.LengthFilter(maxLength);
        field.setFilters(kept);
    }

    /** Reformats the current text (after a mask or validator change). */
    public void a() {
        afterTextChanged(field.getText());
    }

    /** The value: the text without the mask's separators (the plain text when there is no mask). */
    public String b() {
        String text = field.getText() == null ? "" : field.getText().toString();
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
        if (formatting || editable == null) {
            return;
        }
        if (mask != null) {
            String formatted = format(raw(editable.toString()));
            if (!formatted.contentEquals(editable)) {
                formatting = true;
                editable.replace(0, editable.length(), formatted);
                formatting = false;
            }
        }
        if (e != null) {
            e.a(b());
        }
    }
}
