package app.text;

public class IntFormatter2 {
    public static String formatTriple(int first, int second, int third) {
        return StringTable.decodeChars("",
                                       first, second, third);
    }
}
