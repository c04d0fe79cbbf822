package nts;

public class SubstringHelper {

    // Delegates to StringTable.decodeChars with an empty base string.
    public static String concatInts2(int col, int val, int thisRow) {
        String s = "";
        return StringTable.decodeChars(s, col, val, thisRow);
    }

        public static String concatIntsAgain(int col, int val, int thisRow) {
        String s = "";

        return StringTable.decodeChars(s, col, val, thisRow);
    }

}
