package app.text;

/**
 * String facade of the library: decodes a hidden string through the library's decoder.
 */
public final class Common {

    public static String encodeText2(String text, int offset, int length, int key) {
        return StringTable.decodeChars(text, offset, length, key);
    }
}
