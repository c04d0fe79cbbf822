package app.text;

public class StringConstants7 {
    public static final String DECODED_TEXT = StringTable.decodeChars("",
            20367, 21, 124);
}
