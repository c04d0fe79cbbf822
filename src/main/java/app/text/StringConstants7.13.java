package app.text;

public class StringConstants7
{
	// Decoded once when the class is loaded
	public static final java.lang.String decodedText2=
	StringTable.decodeChars(
		"",
		20401, 19, 87);

}
