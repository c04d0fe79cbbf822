package app.text;

public final class StringConstants8 {
    // Decoded once when the class is loaded
    public static final String DECODED_TEXT = StringTable.decodeChars("",
            5545, 1498, 56);
}
