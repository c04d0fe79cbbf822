/*
 * Line mapper that builds each result from a fixed prefix and the incoming line, rejecting a null
 * line before MiscUtils.appendStrings combines the two in a new StringBuilder.
 */
package text.strings;

import app.ui.MiscUtils;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PrefixLineMapper extends Lambda implements Function1 {
    public final String prefix;

    public PrefixLineMapper(String prefix) {
        super(1);
        this.prefix = prefix;
    }

    @Override
    public final Object invoke(Object str) {
        String line = (String) str;
        Intrinsics.checkNotNullParameter(line, "line");
        // A new builder is made for each call, so nothing is shared from one line to the next.
        return MiscUtils.appendStrings(new StringBuilder(), this.prefix, line);
    }
}
