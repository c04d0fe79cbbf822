package app.text;

public final class StringConstants5 {
    // Decoded from the obfuscated string table when the class loads
    public static final String text2 = StringTable.decodeChars(
        "",
        13859, 10, 69
    );

    public static final String text = StringTable.decodeChars("",
        15129, 1202, 19);
}
