package app.text;

public class StringConstants7 {
	
	// Decoded once when the class is initialised
	public final static String text2 = StringTable.decodeChars(
			"",20301,28,64);
}
