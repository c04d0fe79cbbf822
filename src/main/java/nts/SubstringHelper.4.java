package nts;

public class SubstringHelper {

    // Passes an empty string and the three values to StringTable.decodeChars.
    public static String formatInts(int first, int second, int third) {
        return StringTable.decodeChars("",
                first, second, third);
    }
}
