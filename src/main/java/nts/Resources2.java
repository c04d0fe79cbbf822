package nts;

public class Resources2 {
    // Resolves a string through StringTable from three integer arguments.
    public static String joinInts(int i, int i1, int i2) {
        return StringTable.decodeChars("",
                i, i1, i2);
    }

}
