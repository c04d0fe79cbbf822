package app.text;

import java.security.SecureRandom;

/** Random bytes for keys and IVs, written from its callers (the cipher specs). */
public class ByteUtils {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The generator for secret keys, made on first use by the cipher that needs it. */
    public static SecureRandom random;

    public static SecureRandom createRandom(String algorithm) {
        try {
            return SecureRandom.getInstance(algorithm);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public static byte[] randomBytes(int length) {
        byte[] b = new byte[length];
        RANDOM.nextBytes(b);
        return b;
    }

    /** The output size in bits of the named digest (the PSS salt length defaults to it). */
    public static int getKeySize(String digestName) throws java.security.NoSuchAlgorithmException {
        return java.security.MessageDigest.getInstance(digestName).getDigestLength() * 8;
    }
}
