package app.text;

public class StringConstants7 {
	
	// Decoded once when the class is initialised.
	public static final String decodedConstant =
			StringTable.decodeChars(
					"",
			20170, 15, 57);

}
