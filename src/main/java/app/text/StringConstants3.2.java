package app.text;

public final class StringConstants3 {
    // Decoded once when the class is loaded.
    public static final String text = StringTable.decodeChars("",
            8846, 2034, 87);
}
