package app.text;

/**
 * String facade of the library: decodes a hidden string through the library's decoder.
 */
public final class Res {

    public static String decode(String text, int offset, int length, int key) {
        return ThreeDsUtils.decodeChars(text, offset, length, key);
    }
}
