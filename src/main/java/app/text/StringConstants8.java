package app.text;

public final class StringConstants8 {
    public static final String decodedText = StringTable.decodeChars("",
            92, 10, 103);
}
