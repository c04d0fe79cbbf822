package nts;

import app.text.StringTable;

public class SubstringHelper {

public static String concatInts(int number1, int number2, int number3) {
        return StringTable.decodeChars("",number1,number2,number3);
    }

    // Delegates to StringTable.decodeChars with an empty base string.
    public static String concatInts2(int col, int val, int thisRow) {
        String s = "";
        return StringTable.decodeChars(s, col, val, thisRow);
    }

        public static String concatIntsAgain(int col, int val, int thisRow) {
        String s = "";

        return StringTable.decodeChars(s, col, val, thisRow);
    }

    /**
     * Decodes an encoded string from the string table using the given keys.
     */
        public static String formatRgb(int r, int g, int b) { return StringTable.decodeChars("", r, g, b); }

    /**
     * Decodes an encoded string from the string table using the given keys.
     */
        public static String formatRgbValue(int r, int g, int b) { return StringTable.decodeChars("", r, g, b); }

    // Passes an empty string and the three values to StringTable.decodeChars.
    public static String formatInts(int first, int second, int third) {
        return StringTable.decodeChars("",
                first, second, third);
    }

    /** A file name under a directory, joined with the platform's separator. */
    public static String joinPath(String directory, String name) {
        return new java.io.File(directory, name).getPath();
    }
}
