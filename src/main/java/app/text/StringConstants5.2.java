package app.text;

// Defines a constant built by a decoding helper.
public final class StringConstants5
{
    public static final String text = StringTable.decodeChars("",
        15129, 1202, 19);
}
