package app.text;

public class DecodedStrings extends Defaults {
    public static StringProvider EMPTY_SLOT = new StringProvider(StringTable.decodeChars("",
            0, 54, 44), 0);
}
