package nts;

public class SubstringHelper {

    /**
     * Decodes an encoded string from the string table using the given keys.
     */
        public static String formatRgb(int r, int g, int b) { return StringTable.decodeChars("", r, g, b); }

    /**
     * Decodes an encoded string from the string table using the given keys.
     */
        public static String formatRgbValue(int r, int g, int b) { return StringTable.decodeChars("", r, g, b); }
}
