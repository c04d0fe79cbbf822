package app.text;

import java.security.SecureRandom;

/** Random bytes for keys and IVs, written from its callers (the cipher specs). */
public class ByteUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] randomBytes(int length) {
        byte[] b = new byte[length];
        RANDOM.nextBytes(b);
        return b;
    }
}
