package app.text;

// Declares a single constant string, built by decoding a fixed set of values through StringTable.
public class StringConstants7 {

    public static final String encodedLabel = StringTable.decodeChars("", 20199, 16, 62);
}
