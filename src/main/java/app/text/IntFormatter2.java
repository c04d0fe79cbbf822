package app.text;

// Static helpers that resolve a string through StringTable from three int arguments.
public class IntFormatter2 {
    public static String joinInts(int i, int i1, int i2) {
        return StringTable.decodeChars("",
                i, i1, i2);
    }

    public static String joinIntsAlt(int i, int i1, int i2) {
        return StringTable.decodeChars("",
                i, i1, i2);
    }

    public static String formatTriple(int first, int second, int third) {
        return StringTable.decodeChars("",
                                       first, second, third);
    }

	// Delegates to StringTable with an empty string and the three values
	public static String formatInts(int first, int second, int third) {
		return StringTable.decodeChars("",
				first, second, third);
	}
}
