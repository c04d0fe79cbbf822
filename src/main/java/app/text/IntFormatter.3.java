package app.text;

public class IntFormatter {

    public static String format(int key, int offset, int length) {
        return StringTable.decodeChars("",
                key, offset, length);
    }
}
