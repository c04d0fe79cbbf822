package app.ui;

/**
 * Starts a StringBuilder holding the given text; the names are the ones the callers use.
 */
public final class StringBuilders {

    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder startWith(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /** Throws: the value named was used before it was set (ui.host.TaskRunnable kind 4). */
    public static void fail(Object name) {
        throw new IllegalStateException("Value used before it was set: " + name);
    }

    public static String appendInt(StringBuilder builder, int value, String text) {
        return builder.append(value).append(text).toString();
    }

    /** A message: the builder's text, then the value, then the (hidden) text, then the tail. */
    public static String buildMessage(String text, int offset, int length, int key, StringBuilder builder, String value, String tail) {
        return builder.append(value).append(app.text.StringTable.decodeChars(text, offset, length, key)).append(tail).toString();
    }
}
