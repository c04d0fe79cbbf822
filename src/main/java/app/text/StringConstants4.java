package app.text;

public final class StringConstants4 {
    // Decoded once when the class loads
    public static final String decodedString = ThreeDsUtils.decodeChars("",
            10880, 10, 22);

    public static final String DECODED_TEXT = StringTable.decodeChars("",
            12553, 1306, 22);
}
