package app.text;

public class IntFormatter {

    /** Static helper that formats three integers by passing them to StringTable with an empty string. */
    public static String formatTriple(int i, int i1, int i2) {
        return StringTable.decodeChars("", 
        i, i1, i2);
    }
}
