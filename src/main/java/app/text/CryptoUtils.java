package app.text;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Helpers ProxySettings uses around its encoding request. Written from its caller. */
public final class CryptoUtils {
    public static String defaultEncoding = StandardCharsets.ISO_8859_1.name();

    private CryptoUtils() {
    }

    /** The library holds no secure proxy-authentication engine. */
    public static boolean isAvailable(Capability capability) {
        return false;
    }

    public static byte[] wrap(byte[] data, int offset, int length) {
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    public static String toText(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.ISO_8859_1);
    }
}
