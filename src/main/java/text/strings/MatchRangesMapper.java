package text.strings;

import functional.Function1;
import intrinsics.Intrinsics;
import lambdas.Lambda;
import ranges.IntRange;

public final class MatchRangesMapper extends Lambda implements Function1 {
    public final CharSequence input;

    public MatchRangesMapper(CharSequence charSequence) {
        super(1);
        this.input = charSequence;
    }

    /**
     * Resolves each range against the input captured at construction; a null range is rejected
     * first.
     */
    @Override
    public final Object invoke(Object obj) {
        IntRange it = (IntRange) obj;
        Intrinsics.checkNotNullParameter(it, "it");
        return StringSearch.mapRanges(this.input, it);
    }
}
