package app.text;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * EC key data, written from its callers (AsymmetricKeyProvider): the curve id (keyId), the public point's
 * coordinates X (firstOutput) and Y (iv) and the private value (inputBlock), each an unsigned big-endian
 * number of the curve's length; and the signature helpers between raw r||s and DER.
 */
public class KeyHolder {
    public int keyId;
    public byte[] firstOutput;
    public byte[] iv;
    public byte[] inputBlock;
    public byte[] cached;

    public byte[] getD() {
        return inputBlock;
    }

    /** The private value (Builder's side of an agreement). */
    public byte[] getOutput() {
        return inputBlock;
    }

    /** Forgets the private value. */
    public void reset() {
        inputBlock = null;
    }

    /** A peer's key must lie on this key's curve. */
    public void verifyMatch(KeyHolder peer) throws CryptoException {
        if (peer == null || peer.keyId != keyId) {
            throw new CryptoException(String.valueOf(peer == null ? -1 : peer.keyId));
        }
    }

    /** The key algorithm name of the restored EC keys (the platform's). */
    public static String getKeyTypeName(int keyId) {
        return "EC";
    }

    /** The byte length of a coordinate on the curve with this id. */
    public static int lookupLength(int keyId) {
        return (EcCurves.getCurve(keyId).getCurve().getField().getFieldSize() + 7) / 8;
    }

    /** An unsigned big-endian number at exactly length bytes (sign byte dropped, zeros put in front). */
    public static byte[] deriveSharedSecret(byte[] number, int length) {
        byte[] out = new byte[length];
        int n = Math.min(number.length, length);
        System.arraycopy(number, number.length - n, out, length - n, n);
        return out;
    }

    /** The arrays one after another. */
    public static byte[] concatArrays(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            if (part != null) out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /** A raw signature r||s (two halves of equal length) as a DER SEQUENCE of two INTEGERs. */
    public static byte[] combineHalves(byte[] raw) {
        int half = raw.length / 2;
        byte[] r = new BigInteger(1, AliasUtil.copyOfRange(raw, 0, half)).toByteArray();
        byte[] s = new BigInteger(1, AliasUtil.copyOfRange(raw, half, half)).toByteArray();
        return derSequence(r, s);
    }

    /** A DER signature as raw r||s, each half the coordinate length of the curve with this id. */
    public static byte[] processBlock(byte[] der, int keyId) {
        BigInteger[] rs = SignatureCodec.parse(der);
        int length = lookupLength(keyId);
        return concatArrays(deriveSharedSecret(rs[0].toByteArray(), length), deriveSharedSecret(rs[1].toByteArray(), length));
    }

    static byte[] derSequence(byte[] r, byte[] s) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] v : new byte[][]{r, s}) {
            body.write(2);
            writeLength(body, v.length);
            body.write(v, 0, v.length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x30);
        writeLength(out, body.size());
        byte[] b = body.toByteArray();
        out.write(b, 0, b.length);
        return out.toByteArray();
    }

    private static void writeLength(ByteArrayOutputStream out, int length) {
        if (length >= 0x80) out.write(0x81);
        out.write(length);
    }
}
