/*
 * Gathers every update into pending and transforms nothing until doFinal, which checks the length
 * and then wraps or unwraps the whole buffer at once. Wrapping runs six passes over the 64-bit
 * blocks through FlacCodec's forward block function, and unwrapping runs the same steps in reverse
 * order through its inverse. Each step places the integrity value A and one data block side by
 * side in the inherited 16-byte workBuffer.
 */
package app.text;

import java.io.ByteArrayOutputStream;

/**
 * AES mode 7 of CipherSpec, the one that takes no IV: key wrap (RFC 3394). Written from its caller: data
 * is gathered until the final call, which wraps it (wrap = true) or unwraps it and checks its integrity
 * value (code 2001 when it doesn't match).
 */
public class MediaSource extends BlockCipherMode {
    /**
     * Initial value of A under RFC 3394: wrapping starts from it, and unwrapping must arrive back
     * at it.
     */
    private static final byte[] DEFAULT_IV = {(byte) 0xA6, (byte) 0xA6, (byte) 0xA6, (byte) 0xA6,
            (byte) 0xA6, (byte) 0xA6, (byte) 0xA6, (byte) 0xA6};
    public int[] roundKeys = new int[120];
    public int rounds;
    public boolean wrap;
    public ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public MediaSource(byte[] key, boolean wrap) {
        super(null, 16, 16, 7, 1, 0);
        // FlacCodec.setupKey fills roundKeys and returns the round count; only that array and the
        // count are kept.
        rounds = FlacCodec.setupKey(key, 16, roundKeys, new int[120]);
        this.wrap = wrap;
        initialized = true;
    }

    @Override
    public void encryptBlock() {
        // The direction picks the block function, so wrapKey and unwrapKey both call encryptBlock
        // for their step.
        if (wrap) FlacCodec.processBlock(workBuffer, roundKeys, rounds, 16);
        else FlacCodec.inverseBlock(workBuffer, roundKeys, rounds, 16);
    }

    @Override
    public int updateInto(byte[] in, int inOff, int len, byte[] out, int outOff) {
        // Reports 0 output bytes, because all output comes from doFinal.
        pending.write(in, inOff, len);
        return 0;
    }

    @Override
    public byte[] doFinal(byte[] in, int inOff, int len) {
        pending.write(in, inOff, len);
        byte[] data = pending.toByteArray();
        // The buffer is emptied before any check, so a rejected call leaves nothing behind for the
        // next operation.
        pending.reset();
        try {
            // Wrapping needs at least two blocks and unwrapping needs A plus two blocks. For
            // example, 20 bytes fails because 20 % 8 = 4.
            if (data.length % 8 != 0 || data.length < (wrap ? 16 : 24))
                throw new CryptoException("key data must be whole 64-bit blocks");
            return wrap ? wrapKey(data) : unwrapKey(data);
        } catch (CryptoException e) {
            // Rethrows the CryptoException unchanged from a method that does not declare it.
            throw sneakyThrow(e);
        }
    }

    private byte[] wrapKey(byte[] data) throws CryptoException {
        // out is A followed by the n plaintext blocks, so it is 8 bytes longer than data.
        int n = data.length / 8;
        byte[] out = new byte[data.length + 8];
        System.arraycopy(DEFAULT_IV, 0, out, 0, 8);
        System.arraycopy(data, 0, out, 8, data.length);
        // The step count t = n*j + i runs from 1 to 6n. For n = 2, it goes 1, 2, 3 up to 12.
        for (int j = 0; j < 6; j++) {
            for (int i = 1; i <= n; i++) {
                System.arraycopy(out, 0, workBuffer, 0, 8);
                System.arraycopy(out, 8 * i, workBuffer, 8, 8);
                encryptBlock();
                // The step count is XORed into the first half after the block function, giving the
                // next A.
                xorCount(workBuffer, (long) n * j + i);
                System.arraycopy(workBuffer, 0, out, 0, 8);
                System.arraycopy(workBuffer, 8, out, 8 * i, 8);
            }
        }
        return out;
    }

    private byte[] unwrapKey(byte[] data) throws CryptoException {
        // n leaves out the leading A block, so 24 bytes gives n = 2.
        int n = data.length / 8 - 1;
        byte[] a = AliasUtil.copyOfRange(data, 0, 8);
        byte[] r = AliasUtil.copyOfRange(data, 8, 8 * n);
        // Undoes the wrap steps from t = 6n down to 1, XORing t out of A before the inverse block
        // function.
        for (int j = 5; j >= 0; j--) {
            for (int i = n; i >= 1; i--) {
                xorCount(a, (long) n * j + i);
                System.arraycopy(a, 0, workBuffer, 0, 8);
                System.arraycopy(r, 8 * (i - 1), workBuffer, 8, 8);
                encryptBlock();
                System.arraycopy(workBuffer, 0, a, 0, 8);
                System.arraycopy(workBuffer, 8, r, 8 * (i - 1), 8);
            }
        }
        int diff = 0;
        // ORs every byte difference together, so a single mismatched byte makes diff nonzero.
        for (int k = 0; k < 8; k++) diff |= a[k] ^ DEFAULT_IV[k];
        if (diff != 0) throw new CryptoException(2001, "key data integrity check failed");
        return r;
    }

    // XORs the step count t into the first 8 bytes, big-endian.
    private static void xorCount(byte[] block, long t) {
        // Starts at the last byte and shifts t right 8 bits per byte, so t = 1 changes only the
        // lowest bit of block[7].
        for (int k = 7; k >= 0; k--, t >>>= 8) block[k] ^= (byte) t;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
