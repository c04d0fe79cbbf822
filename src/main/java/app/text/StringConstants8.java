/*
 * Holds four public string constants, each produced by StringTable.decodeChars from an empty
 * string and three integer arguments, all initialized together.
 */
package app.text;

public final class StringConstants8 {
    public static final String decodedText = StringTable.decodeChars("",
            92, 10, 103);

	public static final String label = StringTable.decodeChars("",
			2249, 1994, 76);

    public static final String decodedText2 = StringTable.decodeChars(
            "",
            4243, 1302, 121);

    // Decoded once when the class is loaded
    public static final String DECODED_TEXT = StringTable.decodeChars("",
            5545, 1498, 56);
}
