package app.text;

public final class StringConstants3
{

    public static final String text2;
    static 
    {
        text2 = StringTable.decodeChars("",
                7043, 10, 16);
    }

    // Decoded once when the class is loaded.
    public static final String text = StringTable.decodeChars("",
            8846, 2034, 87);
}
