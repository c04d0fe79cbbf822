package app.text;

public final class StringConstants3
{

    public static final String text2;
    static 
    {
        text2 = StringTable.decodeChars("",
                7043, 10, 16);
    }
}
