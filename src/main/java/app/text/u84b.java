package app.text;

/** String facade: hands on to the library's one decoder. */
public class u84b {
    public static String ࡋ(String text, int offset, int length, int key) {
        return StringTable.decodeChars(text, offset, length, key);
    }
}
