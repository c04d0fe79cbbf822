package util;

/** The string-building step of the library's toString methods: the builder, then the last value and text. */
public final class StringHelper {
    private StringHelper() {
    }

    public static String concat(StringBuilder builder, int value, String text) {
        return builder.append(value).append(text).toString();
    }
}
