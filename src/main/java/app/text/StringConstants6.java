package app.text;

public final class StringConstants6 {
    // String decoded at class load time by StringTable.
    public static final String s_extract_233 = StringTable.decodeChars("",
        19399, 10, 89);

    public static final String decodedText = StringTable.decodeChars("",
            21166, 1970, 56);
}
