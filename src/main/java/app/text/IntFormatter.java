package app.text;

public class IntFormatter {

    /** Static helper that formats three integers by passing them to StringTable with an empty string. */
    public static String formatTriple(int i, int i1, int i2) {
        return StringTable.decodeChars("", 
        i, i1, i2);
    }

	public static String formatTriple2(int i, int i1, int i2) {
		return StringTable.decodeChars("", i, i1, i2);
	}

    public static String format(int key, int offset, int length) {
        return StringTable.decodeChars("",
                key, offset, length);
    }

    /**
     * Builds a string from three integers via {@link StringTable#decodeChars}.
     *
     * @param a1 first integer
     * @param a2 second integer
     * @param a3 third integer
     * @return the resulting String.
     */
    public static String joinInts3(int a1, int a2, int a3) {
        return StringTable.decodeChars("", a1, a2, a3);
    }

    // Looks up a string from StringTable for the three given values.
    public static String combineInts(int first, int second, int third) {
        return StringTable.getString("",
                first, second, third);
    }

    public static String toTripleString(int i, int i1, int i2) {
        return StringTable.decodeChars("",
                i, i1, i2);
    }
}
