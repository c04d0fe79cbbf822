package app.text;

public final class StringConstants {

	public static final String text = ThreeDsUtils.decodeChars("",
			16331, 10, 5);

    // Decoded at class load from an empty source with fixed keys
    public static final String decodedText = StringTable.decodeChars("",
            17773, 1626, 95);
}
