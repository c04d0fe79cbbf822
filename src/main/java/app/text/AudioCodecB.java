/*
 * Runs DES on single 8-byte blocks with static helpers. expandKey, or loadWords, which only
 * delegates to it, turns an 8-byte key into the 32-int schedule, and processWords encrypts a block
 * in place through crypt, which can also run the rounds in reverse key order to decrypt. Every bit
 * shuffle goes through permute, whose tables list source bit positions counted from 1 at the most
 * significant end.
 */
package app.text;

/**
 * DES (FIPS 46-3), written from its callers XteaBlockStream (DES) and WordKeyCipher (triple DES through
 * GenericCodec). A key schedule is int[32]: the 16 round keys of 48 bits, each as two 24-bit halves.
 */
public class AudioCodecB {
    /**
     * Each table is a list of 1-based source bit positions for permute, and its length is the
     * output width: PC1 gives 56 bits, PC2 48, IP 64 and P 32.
     */
    private static final byte[] PC1 = {57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18, 10, 2, 59, 51, 43, 35, 27,
            19, 11, 3, 60, 52, 44, 36, 63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22, 14, 6, 61, 53, 45, 37, 29,
            21, 13, 5, 28, 20, 12, 4};
    private static final byte[] PC2 = {14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10, 23, 19, 12, 4, 26, 8, 16, 7, 27, 20,
            13, 2, 41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48, 44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32};
    /**
     * Per-round left rotations of each 28-bit key half; they add up to 28, so both halves are back
     * where they started after round 16.
     */
    private static final byte[] SHIFTS = {1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1};
    private static final byte[] IP = {58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4, 62, 54, 46, 38, 30,
            22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8, 57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3, 61,
            53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7};
    private static final byte[] P = {16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10, 2, 8, 24, 14, 32, 27,
            3, 9, 19, 13, 30, 6, 22, 11, 4, 25};
    private static final String S = ""
            + "14 4 13 1 2 15 11 8 3 10 6 12 5 9 0 7 0 15 7 4 14 2 13 1 10 6 12 11 9 5 3 8 "
            + "4 1 14 8 13 6 2 11 15 12 9 7 3 10 5 0 15 12 8 2 4 9 1 7 5 11 3 14 10 0 6 13 "
            + "15 1 8 14 6 11 3 4 9 7 2 13 12 0 5 10 3 13 4 7 15 2 8 14 12 0 1 10 6 9 11 5 "
            + "0 14 7 11 10 4 13 1 5 8 12 6 9 3 2 15 13 8 10 1 3 15 4 2 11 6 7 12 0 5 14 9 "
            + "10 0 9 14 6 3 15 5 1 13 12 7 11 4 2 8 13 7 0 9 3 4 6 10 2 8 5 14 12 11 15 1 "
            + "13 6 4 9 8 15 3 0 11 1 2 12 5 10 14 7 1 10 13 0 6 9 8 7 4 15 14 3 11 5 2 12 "
            + "7 13 14 3 0 6 9 10 1 2 8 5 11 12 4 15 13 8 11 5 6 15 0 3 4 7 2 12 1 10 14 9 "
            + "10 6 9 0 12 11 7 13 15 1 3 14 5 2 8 4 3 15 0 6 10 1 13 8 9 4 5 11 12 7 2 14 "
            + "2 12 4 1 7 10 11 6 8 5 3 15 13 0 14 9 14 11 2 12 4 7 13 1 5 0 15 10 3 9 8 6 "
            + "4 2 1 11 10 13 7 8 15 9 12 5 6 3 0 14 11 8 12 7 1 14 2 13 6 15 0 9 10 4 5 3 "
            + "12 1 10 15 9 2 6 8 0 13 3 4 14 7 5 11 10 15 4 2 7 12 9 5 6 1 13 14 0 11 3 8 "
            + "9 14 15 5 2 8 12 3 7 0 4 10 1 13 11 6 4 3 2 12 9 5 15 10 11 14 1 7 6 0 8 13 "
            + "4 11 2 14 15 0 8 13 3 12 9 7 5 10 6 1 13 0 11 7 4 9 1 10 14 3 5 12 2 15 8 6 "
            + "1 4 11 13 12 3 7 14 10 15 6 8 0 5 9 2 6 11 13 8 1 4 10 7 9 5 0 15 14 2 3 12 "
            + "13 2 8 4 6 15 11 1 10 9 3 14 5 0 12 7 1 15 13 8 10 3 7 4 12 5 6 11 0 14 9 2 "
            + "7 11 4 1 9 12 14 2 0 6 10 13 15 3 5 8 2 1 14 7 4 10 8 13 15 12 9 0 3 5 6 11";
    /**
     * Filled once by the static block from the 512 numbers of S in order, 64 per box, so number i
     * lands in box i / 64 at index i % 64.
     */
    private static final int[][] SBOX = new int[8][64];

    static {
        String[] v = S.split(" ");
        for (int i = 0; i < 512; i++) SBOX[i / 64][i % 64] = Integer.parseInt(v[i]);
    }

    // Bit n (1 = most significant) of a value of the given width.
    private static long permute(long in, int width, byte[] table) {
        long out = 0;
        // Shifts in one source bit per table entry, so the first entry ends up as the top bit;
        // entry 57 with width 64 reads in >>> 7.
        for (byte b : table) out = out << 1 | (in >>> (width - b)) & 1;
        return out;
    }

    public static void expandKey(byte[] key, int offset, int[] schedule) {
        long k = readLong(key, offset);
        long cd = permute(k, 64, PC1);
        long c = cd >>> 28, d = cd & 0xFFFFFFF;
        for (int r = 0; r < 16; r++) {
            // Rotates within 28 bits: bits shifted out on the left come back on the right, and the
            // mask drops everything above bit 27.
            c = (c << SHIFTS[r] | c >>> (28 - SHIFTS[r])) & 0xFFFFFFF;
            d = (d << SHIFTS[r] | d >>> (28 - SHIFTS[r])) & 0xFFFFFFF;
            long sub = permute(c << 28 | d, 56, PC2);
            // The 48-bit round key is kept as two 24-bit halves so each fits an int without a sign
            // bit; crypt joins them again.
            schedule[2 * r] = (int) (sub >>> 24);
            schedule[2 * r + 1] = (int) (sub & 0xFFFFFF);
        }
    }

    public static void loadWords(byte[] key, int offset, int[] schedule) {
        expandKey(key, offset, schedule);
    }

    /** Encrypts the 8-byte block in place. */
    public static void processWords(byte[] block, int[] schedule) {
        // Always encrypts; only crypt, reachable inside the package, offers the decrypt direction.
        crypt(block, schedule, false);
    }

    static void crypt(byte[] block, int[] schedule, boolean decrypt) {
        long x = permute(readLong(block, 0), 64, IP);
        long l = x >>> 32, r = x & 0xFFFFFFFFL;
        for (int i = 0; i < 16; i++) {
            // Decryption is the same network with the round keys taken from 15 down to 0.
            int k = decrypt ? 15 - i : i;
            long sub = (long) schedule[2 * k] << 24 | schedule[2 * k + 1] & 0xFFFFFFL;
            long e = 0;
            // Builds the 48-bit expansion of r arithmetically: position j takes bit (j/6*4 + j%6 +
            // 31) % 32 from the top, so j = 0 takes bit 31, j = 1 bit 0, and groups of six
            // overlap.
            for (int j = 0; j < 48; j++) e = e << 1 | (r >>> (31 - ((j / 6 * 4 + j % 6 + 31) % 32))) & 1;
            e ^= sub;
            long f = 0;
            for (int s = 0; s < 8; s++) {
                int six = (int) (e >>> (42 - 6 * s)) & 63;
                // The outer two bits of the six pick the row and the middle four the column: six =
                // 33 (100001) gives index 32 | 16 | 0 = 48, row 3, column 0.
                f = f << 4 | SBOX[s][(six & 32) | (six & 1) << 4 | (six >>> 1) & 15];
            }
            long t = l ^ permute(f, 32, P);
            l = r;
            r = t;
        }
        // The halves are joined swapped, which undoes the swap of the last round.
        long pre = r << 32 | l;
        long out = 0;
        // Inverse of the initial permutation: bit i of pre goes to position IP[i], reversing what
        // permute did with IP.
        for (int i = 0; i < 64; i++) out |= ((pre >>> (63 - i)) & 1) << (64 - IP[i]);
        for (int i = 0; i < 8; i++) block[i] = (byte) (out >>> (56 - 8 * i));
    }

    private static long readLong(byte[] b, int off) {
        long v = 0;
        // Big-endian; the & 0xFF keeps negative bytes from spreading sign bits over the value.
        for (int i = 0; i < 8; i++) v = v << 8 | b[off + i] & 0xFF;
        return v;
    }
}
