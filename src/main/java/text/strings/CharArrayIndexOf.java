/*
 * Search function that takes a text and a start index and returns the position of the first char
 * from chars at or after that index, paired with a match length of 1, or null when no such char
 * occurs.
 */
package text.strings;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import kotlin.Pair;

public final class CharArrayIndexOf extends Lambda implements Function2 {
    public final char[] chars;
    public final boolean ignoreCase;

    public CharArrayIndexOf(char[] cArr, boolean z) {
        super(2);
        this.chars = cArr;
        this.ignoreCase = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CharSequence sequence = (CharSequence) obj;
        int startIndex = ((Number) obj2).intValue();
        Intrinsics.checkNotNullParameter(sequence, "$this$$receiver");
        int indexOfAny = StringsKt.indexOfAny(sequence, this.chars, startIndex, this.ignoreCase);
        if (indexOfAny < 0) {
            return null;
        }
        // Example: chars b and c, text abc and start 0 give Pair(1, 1); with ignoreCase set, an
        // uppercase B would also match.
        return new Pair<>(Integer.valueOf(indexOfAny), 1);
    }
}
