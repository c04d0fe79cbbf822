package app.text;

/** String facade (SslContextManager's messages): hands on to the library's one decoder. */
public final class ResourceLoader {
    private ResourceLoader() {
    }

    public static String decode(String text, int offset, int length, int key) {
        return StringTable.decodeChars(text, offset, length, key);
    }
}
