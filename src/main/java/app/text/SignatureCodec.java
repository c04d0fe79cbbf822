package app.text;

import java.math.BigInteger;

/**
 * DER form of (r, s) signatures, written from its callers (AsymmetricKeyProvider.verify): whether the bytes are
 * already a DER SEQUENCE of two INTEGERs, and the minimal DER encoding of one.
 */
public class SignatureCodec {

    /** True when the bytes are a whole DER SEQUENCE { INTEGER, INTEGER }. */
    public static boolean isEnabled(byte[] sig, TokenOptions options) {
        return parse(sig) != null;
    }

    /** A DER signature re-encoded with minimal INTEGERs; other bytes (e.g. RSA signatures) as given. */
    public static byte[] normalize(byte[] sig) {
        BigInteger[] rs = parse(sig);
        return rs == null ? sig : KeyHolder.derSequence(rs[0].toByteArray(), rs[1].toByteArray());
    }

    /** r and s of a DER signature, or null when the bytes are not one. */
    static BigInteger[] parse(byte[] der) {
        if (der == null || der.length < 8 || der[0] != 0x30) return null;
        int[] pos = {1};
        int total = readLength(der, pos);
        if (total < 0 || pos[0] + total != der.length) return null;
        BigInteger[] rs = new BigInteger[2];
        for (int i = 0; i < 2; i++) {
            if (pos[0] >= der.length || der[pos[0]++] != 2) return null;
            int n = readLength(der, pos);
            if (n <= 0 || pos[0] + n > der.length) return null;
            rs[i] = new BigInteger(1, AliasUtil.copyOfRange(der, pos[0], n));
            pos[0] += n;
        }
        return pos[0] == der.length ? rs : null;
    }

    private static int readLength(byte[] b, int[] pos) {
        if (pos[0] >= b.length) return -1;
        int first = b[pos[0]++] & 0xff;
        if (first < 0x80) return first;
        if (first != 0x81 || pos[0] >= b.length) return -1;
        return b[pos[0]++] & 0xff;
    }
}
