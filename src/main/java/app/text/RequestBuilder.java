package app.text;

/**
 * An elliptic-curve key as MimeHeader reads and writes it (its ephemeral key entry), written from its calls:
 * the curve (mode 0, 1, 2 or 10), the public point's coordinates and the private value.
 */
public class RequestBuilder {

    public final Options options = new Options();

    public static class Options {
        public int mode;
        public byte[] valueBytes;
        public byte[] altBytes;
        public byte[] extraBytes;
    }

    /** No key is held. */
    public boolean isBlank() {
        return isNull(options.valueBytes) && isNull(options.altBytes) && isEmpty();
    }

    /** No private value is held. */
    public boolean isEmpty() {
        return isNull(options.extraBytes);
    }

    public void clear() {
        options.mode = 0;
        options.valueBytes = options.altBytes = options.extraBytes = null;
    }

    private static boolean isNull(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }
}
