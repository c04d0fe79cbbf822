package app.text;

/**
 * The library's string-table helper. The hidden strings' table is not part of this tree, so
 * decodeChars decodes nothing: it returns the text it is given.
 */
public final class ThreeDsUtils {

    public static String decodeChars(String text, int offset, int length, int key) {
        return text;
    }

    /** Same as decodeChars (auth.KeyValueStore calls it under this name). */
    public static String decode(String text, int offset, int length, int key) {
        return decodeChars(text, offset, length, key);
    }
}
