package app.text;

public class StringConstants7 {

    public static final String TEXT = StringTable.decodeChars("",
            20185, 14, 0);
}
