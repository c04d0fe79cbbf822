package app.text;

/** String facade: hands on to the library's one decoder. */
public class StringCodec {
    public static String decode(String text, int offset, int length, int key) {
        return StringTable.decodeChars(text, offset, length, key);
    }
}
