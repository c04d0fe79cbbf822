package app.text;

public class IntFormatter2 {

	// Delegates to StringTable with an empty string and the three values
	public static String formatInts(int first, int second, int third) {
		return StringTable.decodeChars("",
				first, second, third);
	}
}
