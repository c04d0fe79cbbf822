/*
 * Input filter that keeps only the ASCII digits 0 to 9 from text entering an editable field.
 */
package app.input;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public final class DigitsOnlyInputFilter implements InputFilter {
    public StringBuilder buffer;
    public Pattern pattern;

    public DigitsOnlyInputFilter(StringBuilder stringBuilder) {
        buffer = stringBuilder;
        pattern = Pattern.compile("[0-9]");
    }

    public final CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {
        // The shared builder is cleared on each call, so whatever it held before is lost.
        buffer.setLength(0);
        int length = charSequence.length();
        for (int index = 0; index < length; index++) {
            CharSequence character = charSequence.subSequence(index, index + 1);
            // Each one-character slice of the whole inserted text is matched; for example "a1-2"
            // yields "12".
            if (pattern.matcher(character).matches()){
                buffer.append(character);
            }
        }
        // A non-null return replaces the insertion, so input with no digits inserts "" and is
        // rejected.
        return buffer.toString();
    }
}
