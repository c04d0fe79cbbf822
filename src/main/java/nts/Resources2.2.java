package nts;

public class Resources2 {
	
    // Forwards the three integer arguments to the string table along with an empty string.
    public static String joinInts2(int i, int j, int k)
    {
        return StringTable.decodeChars("", i, j, k);
    }

}
