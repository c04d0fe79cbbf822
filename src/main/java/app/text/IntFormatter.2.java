package app.text;

// Static helper that delegates three integers to the shared string table.
public class IntFormatter {

	public static String formatTriple2(int i, int i1, int i2) {
		return StringTable.decodeChars("", i, i1, i2);
	}
}
