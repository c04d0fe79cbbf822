package app.text;

/**
 * String facade of the library: decodes a hidden string through the library's decoder.
 */
public final class TextDecoder {

    public static String decode(String text, int offset, int length, int key) {
        return StringTable.decodeChars(text, offset, length, key);
    }

    public static String decodeChars(String text, int offset, int length, int key) {
        return StringTable.decodeChars(text, offset, length, key);
    }
}
