package app.text;

public class StringConstants7 {
    public static final String encodedValue =
            StringTable.decodeChars("", 20420, 16, 100);
}
