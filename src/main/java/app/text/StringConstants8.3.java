package app.text;

public final class StringConstants8 {
    public static final String decodedText2 = StringTable.decodeChars(
            "",
            4243, 1302, 121);
}
