package nts;

public class Resources2 {
    // Resolves a string through StringTable from three integer arguments.
    public static String joinInts(int i, int i1, int i2) {
        return StringTable.decodeChars("",
                i, i1, i2);
    }

    // Forwards the three integer arguments to the string table along with an empty string.
    public static String joinInts2(int i, int j, int k)
    {
        return StringTable.decodeChars("", i, j, k);
    }
}
