package app.text;

/**
 * Byte helpers of the library: fixed-width big-endian (network order) numbers.
 */
public final class Constants2 {

    /** The charset that the codecs' String/byte conversions use: the platform's default. */
    public static final String DEFAULT_CHARSET = java.nio.charset.Charset.defaultCharset().name();

    /** True for null or "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Reads a big-endian number of {@code length} bytes at {@code offset}. */
    public static long decodeLong(byte[] data, int offset, int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    /** Writes {@code value} as a big-endian number of {@code length} bytes at {@code offset}. */
    public static void encodeLong(long value, byte[] data, int offset, int length) {
        for (int i = length - 1; i >= 0; i--) {
            data[offset + i] = (byte) value;
            value >>>= 8;
        }
    }

    /** {@code value} as {@code length} big-endian bytes. */
    public static byte[] toBytes(int value, int length) {
        byte[] out = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            out[i] = (byte) value;
            value >>>= 8;
        }
        return out;
    }

    /** The parts of {@code text} between occurrences of {@code separator} (taken literally). */
    public static String[] splitParts(String text, String separator) {
        return text.split(java.util.regex.Pattern.quote(separator), -1);
    }

    /** The text's characters as ASCII bytes. */
    public static byte[] toAsciiBytes(String text) {
        return text.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }
}
