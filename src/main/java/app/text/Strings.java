package app.text;

/** String facade (CertKeyStore): hands on to the library's one decoder. */
public class Strings {
    public static String decodeChars(String text, int offset, int length, int key) {
        return StringTable.decodeChars(text, offset, length, key);
    }
}
