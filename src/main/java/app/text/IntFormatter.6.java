package app.text;

public class IntFormatter {

    public static String toTripleString(int i, int i1, int i2) {
        return StringTable.decodeChars("",
                i, i1, i2);
    }
}
