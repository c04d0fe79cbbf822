package app.text;

public class StringConstants7 {

    // Decoded from the string table when the class is loaded
    public static final String message =
            StringTable.decodeChars("", 20215, 22, 82);
}
