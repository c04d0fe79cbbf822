package app.text;

public final class StringConstants6 {
    public static final String decodedText = StringTable.decodeChars("",
            21166, 1970, 56);
}
