package app.text;

import java.util.regex.Pattern;

/** A compiled pattern (regular expression and java.util.regex flags). */
public class StringProvider {
    public final Pattern pattern;

    public StringProvider(String regex, int flags) {
        pattern = Pattern.compile(regex, flags);
    }
}
