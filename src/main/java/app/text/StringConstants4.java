package app.text;

public final class StringConstants4 {
    // Decoded once when the class loads
    public static final String decodedString = ThreeDsUtils.decodeChars("",
            10880, 10, 22);
}
