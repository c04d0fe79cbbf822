package text.strings;

import app.ui.MiscUtils;

import functional.Function1;
import intrinsics.Intrinsics;
import lambdas.Lambda;

public final class PrefixLineMapper extends Lambda implements Function1 {
    public final String prefix;

    public PrefixLineMapper() {
        super(1);
        this.prefix = "";
    }

    /**
     * Builds a new string of the prefix followed by the line; a null line is rejected first.
     */
    @Override
    public final Object invoke(Object str) {
        String line = (String) str;
        Intrinsics.checkNotNullParameter(line, "line");
        return MiscUtils.appendStrings(new StringBuilder(), this.prefix, line);
    }
}
