package app.text;

/**
 * The library's string-table helper: hands on to the one decoder the tree holds, nts.StringTable.decodeChars. The
 * hidden strings' pool is not part of this tree: every caller passes empty text, so decoding a hidden string fails
 * (StringIndexOutOfBoundsException), as it does in the first commit.
 */
public final class ThreeDsUtils {

    public static String decodeChars(String text, int offset, int length, int key) {
        return nts.StringTable.decodeChars(text, offset, length, key);
    }

    /** Same as decodeChars (auth.KeyValueStore calls it under this name). */
    public static String decode(String text, int offset, int length, int key) {
        return decodeChars(text, offset, length, key);
    }
}
