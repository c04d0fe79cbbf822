package app.text;

/** String facade: hands on to the library's one decoder. */
public class NLS {
    public static String str(String text, int offset, int length, int key) {
        return StringTable.decodeChars(text, offset, length, key);
    }
}
