/*
 * Implements IDEA on 16-bit words. expandEncryptKey makes 52 subkeys from a 16-byte key.
 * expandDecryptKey reorders and inverts those subkeys so that the same processBlock decrypts.
 * processBlock runs eight rounds of six subkeys and then an output transform with the last four.
 */
package app.text;

/** IDEA, written from its caller IdeaBlockCipher: 52 16-bit subkeys for encryption or for decryption. */
public class VideoCodecC {
    public static void expandEncryptKey(byte[] key, short[] subkeys) {
        for (int i = 0; i < 8; i++) subkeys[i] = (short) ((key[2 * i] & 0xFF) << 8 | key[2 * i + 1] & 0xFF);
        for (int i = 8; i < 52; i++) {
            // Each group of 8 subkeys is the previous group rotated left by 25 bits. For i = 14,
            // the subkey takes words 7 and 0 of the previous group.
            int a = subkeys[(i & ~7) - 8 + ((i + 1) & 7)] & 0xFFFF, b = subkeys[(i & ~7) - 8 + ((i + 2) & 7)] & 0xFFFF;
            subkeys[i] = (short) (a << 9 | b >>> 7);
        }
    }

    public static void expandDecryptKey(byte[] key, short[] subkeys) {
        short[] e = new short[52];
        expandEncryptKey(key, e);
        for (int r = 0; r < 9; r++) {
            int d = 6 * r, s = 48 - 6 * r;
            subkeys[d] = (short) inverse(e[s] & 0xFFFF);
            // The middle rounds swap the two additive keys because processBlock swaps x[1] and
            // x[2] at each round's end.
            subkeys[d + 1] = (short) -e[s + (r == 0 || r == 8 ? 1 : 2)];
            subkeys[d + 2] = (short) -e[s + (r == 0 || r == 8 ? 2 : 1)];
            subkeys[d + 3] = (short) inverse(e[s + 3] & 0xFFFF);
            // Round 8 has no mixing keys, because s − 2 would be negative.
            if (r < 8) {
                subkeys[d + 4] = e[s - 2];
                subkeys[d + 5] = e[s - 1];
            }
        }
    }

    private static int inverse(int x) {
        // 0 stands for 65536, which is its own inverse modulo 65537.
        if (x <= 1) return x;
        return java.math.BigInteger.valueOf(x).modInverse(java.math.BigInteger.valueOf(65537)).intValue();
    }

    private static int mul(int a, int b) {
        if (a == 0) a = 65536;
        if (b == 0) b = 65536;
        // The long prevents overflow, since 65536 × 65536 exceeds int. & 0xFFFF maps a result of
        // 65536 back to 0.
        return (int) ((long) a * b % 65537) & 0xFFFF;
    }

    public static void processBlock(byte[] block, short[] k) {
        int[] x = new int[4];
        for (int i = 0; i < 4; i++) x[i] = (block[2 * i] & 0xFF) << 8 | block[2 * i + 1] & 0xFF;
        int p = 0;
        for (int r = 0; r < 8; r++, p += 6) {
            int a = mul(x[0], k[p] & 0xFFFF), b = (x[1] + k[p + 1]) & 0xFFFF;
            int c = (x[2] + k[p + 2]) & 0xFFFF, d = mul(x[3], k[p + 3] & 0xFFFF);
            int t1 = mul(a ^ c, k[p + 4] & 0xFFFF), t2 = mul((b ^ d) + t1 & 0xFFFF, k[p + 5] & 0xFFFF);
            t1 = (t1 + t2) & 0xFFFF;
            x[0] = a ^ t2;
            x[1] = c ^ t2;
            x[2] = b ^ t1;
            x[3] = d ^ t1;
        }
        // Reading x[2] before x[1] undoes the last round's swap.
        int[] y = {mul(x[0], k[48] & 0xFFFF), (x[2] + k[49]) & 0xFFFF, (x[1] + k[50]) & 0xFFFF, mul(x[3], k[51] & 0xFFFF)};
        for (int i = 0; i < 4; i++) {
            block[2 * i] = (byte) (y[i] >>> 8);
            block[2 * i + 1] = (byte) y[i];
        }
    }
}
