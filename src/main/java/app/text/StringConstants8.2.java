package app.text;

public final class StringConstants8
{
	public static final String label = StringTable.decodeChars("",
			2249, 1994, 76);

}
