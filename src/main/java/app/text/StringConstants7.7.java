package app.text;

public class StringConstants7 {
    public static final String decodedText4 = StringTable.decodeChars("", 20283, 18, 83);
}
