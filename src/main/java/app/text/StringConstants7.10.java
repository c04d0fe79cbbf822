package app.text;

public class StringConstants7 {

    // Decoded through the shared string table when the class loads
    public static final String decodedText3 = StringTable.decodeChars("", 20347, 20, 57);
}
