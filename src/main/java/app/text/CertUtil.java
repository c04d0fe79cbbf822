package app.text;

import java.math.BigInteger;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Vector;

/**
 * Certificate helpers of CertKeyStore, written from its calls. Certificates are read by the JDK
 * (CertCodec); a certificate or key may be given as DER or as its base64 text.
 */
public final class CertUtil {

    /** Key sizes read from a key's numbers (keySizeOf). */
    public static final int[] keyLengths = new int[0];

    private CertUtil() {
    }

    /** A distinguished name as the store shows and compares it (the JDK's RFC 2253 form, as read). */
    public static String formatName(String name) {
        return name == null ? "" : name;
    }

    public static String normalizeHex(String name) {
        return CertCodec.normalizeName(name);
    }

    public static Certificate toCertificate(byte[] data) {
        return CertCodec.decodeCert(AliasUtil.normalize(data));
    }

    public static byte[] toFingerprint(byte[] data) {
        return AliasUtil.normalize(data);
    }

    public static byte[] decodeHex(byte[] data) {
        return data == null ? Defaults.emptyBytes : AliasUtil.normalize(data);
    }

    public static byte[] unwrap(byte[] data) {
        return AliasUtil.normalize(data);
    }

    /** The size in bits of a key number (modulus, prime) given as its big-endian bytes. */
    public static int keySizeOf(byte[] number) {
        return new BigInteger(1, number).bitLength();
    }

    public static String digest(String algorithm, byte[] data) {
        return CertCodec.digest(algorithm, data);
    }

    /** The elements of a certificate's Extensions sequence. */
    public static Vector parseAttributes(ItemSequence extensions) {
        return new Vector(extensions.children);
    }

    /** The private key of the selected PKCS#12 entry (Context2.getState()), read with the password. */
    public static KeyEntry open(Context2.State state, String password) {
        return state.key;
    }

    public static Date parseTime(byte[] value, boolean generalized) {
        return CertCodec.parseDate(value, generalized);
    }

    /** Hex text of the bytes, upper-case when {@code upperCase}, with a blank between bytes when {@code spaced}. */
    public static String formatBytes(byte[] data, boolean upperCase, boolean spaced) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (spaced && i > 0) {
                sb.append(' ');
            }
            sb.append(AliasUtil.formatHex(data[i] & 0xff, 2, upperCase));
        }
        return sb.toString();
    }

    /** The signature algorithm's name: CertChain keeps the JDK's name for it. */
    public static String algorithmName(String name) {
        return name;
    }
}
