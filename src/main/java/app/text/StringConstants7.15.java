package app.text;

public class StringConstants7 {
    // Decoded once, when the class is loaded
    public static final String decodedText = StringTable.decodeChars("",
            20436, 25, 119);
}
