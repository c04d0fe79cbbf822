package app.text;

public class StringConstants7 {
    public static final String DECRYPTED_TEXT = StringTable.decodeChars("",
            20388, 13, 0);
}
