/*
 * Input filter that accepts an insertion only when every inserted character is a letter or digit.
 */
package app.checkout;

import android.text.InputFilter;
import android.text.Spanned;

public final class AlphanumericFilter implements InputFilter
{
    @Override
    public final CharSequence filter(final CharSequence charSequence, int i, final int n, final Spanned spanned, final int n2, final int n3) {
        while (i < n) {
            final char char1 = charSequence.charAt(i);
            if (char1 == ' ' || (char1 != ' ' && !Character.isLetterOrDigit(char1))) {
                // An empty result drops the whole insertion, so pasting "ab c" inserts nothing.
                return "";
            }
            ++i;
        }
        return null;
    }
}
