/*
 * Maps each IntRange to the part of input that it covers, with both ends of the range included.
 */
package text.strings;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import kotlin.ranges.IntRange;

public final class MatchRangesMapper extends Lambda implements Function1 {
    public final CharSequence input;

    public MatchRangesMapper(CharSequence charSequence) {
        super(1);
        this.input = charSequence;
    }

    @Override
    public final Object invoke(Object obj) {
        IntRange it = (IntRange) obj;
        Intrinsics.checkNotNullParameter(it, "it");
        // Example: input abcde with range 1..3 gives bcd; a range that reaches past the end of
        // input throws instead.
        return StringsKt.substring(this.input, it);
    }
}
