package app.text;

public class StringConstants7 {

    // Decoded once when the class is loaded
    public static final String textValue = StringTable.decodeChars(
        "", 20237, 23, 70);
}
