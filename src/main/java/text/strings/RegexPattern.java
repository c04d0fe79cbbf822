/*
 * Serializable wrapper that compiles a regular expression once, in the constructor, and then tests
 * whole inputs against it.
 */
package text.strings;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.regex.Pattern;

public final class RegexPattern implements Serializable {

    public final Pattern nativePattern;

    public RegexPattern(String pattern) {
        Intrinsics.checkNotNullParameter(pattern, "pattern");
        // An invalid pattern throws PatternSyntaxException here, so a constructed instance always
        // holds a compiled Pattern.
        Pattern compile = Pattern.compile(pattern);
        Intrinsics.checkNotNullExpressionValue(compile, "compile(pattern)");
        this.nativePattern = compile;
    }

    public final boolean matches(CharSequence input) {
        Intrinsics.checkNotNullParameter(input, "input");
        // matches requires the entire input to fit the pattern: a+ matches aaa but not aab.
        return this.nativePattern.matcher(input).matches();
    }

    @Override
    public final String toString() {
        // Pattern.toString returns the source text that was passed to the constructor.
        String pattern = this.nativePattern.toString();
        Intrinsics.checkNotNullExpressionValue(pattern, "nativePattern.toString()");
        return pattern;
    }
}
