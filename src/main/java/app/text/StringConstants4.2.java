package app.text;

public final class StringConstants4 {
    public static final String DECODED_TEXT = StringTable.decodeChars("",
            12553, 1306, 22);
}
