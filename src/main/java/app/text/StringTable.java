package app.text;

public class StringTable {

    public static String decodeMessage(int offset, int length, int xorKey) {
        return ThreeDsUtils.decodeChars("", offset, length, xorKey);
    }

    public static String decodeLabel(int offset, int length, int xorKey) {
        return ThreeDsUtils.decodeChars("", offset, length, xorKey);
    }

    public static String decodeText(int offset, int length, int xorKey) {
        return ThreeDsUtils.decodeChars("", offset, length, xorKey);
    }

    public static String decodeKey(int offset, int length, int xorKey) {
        return ThreeDsUtils.decodeChars("", offset, length, xorKey);
    }

    public static String decodeName(int offset, int length, int xorKey) {
        return ThreeDsUtils.decodeChars("", offset, length, xorKey);
    }

    public static String decodeValue(int offset, int length, int xorKey) {
        return ThreeDsUtils.decodeChars("", offset, length, xorKey);
    }

    public static String decodeUnit(int offset, int length, int xorKey) {
        return ThreeDsUtils.decodeChars("", offset, length, xorKey);
    }

    public static String decodeHint(int offset, int length, int xorKey) {
        return ThreeDsUtils.decodeChars("", offset, length, xorKey);
    }

    public static String decodeCode(int offset, int length, int xorKey) {
        return ThreeDsUtils.decodeChars("", offset, length, xorKey);
    }

    /** The decode facade the library's files call; it hands on to the one decoder, ThreeDsUtils. */
    public static String decodeChars(String text, int offset, int length, int xorKey) {
        return ThreeDsUtils.decodeChars(text, offset, length, xorKey);
    }

    /** Decodes a string of the table up front (static initialisers call it); the result is not kept. */
    public static void init(String text, int offset, int length, int xorKey) {
        decodeChars(text, offset, length, xorKey);
    }
}
