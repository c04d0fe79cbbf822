/*
 * Runs the block compression over the five-word state and the sixteen message words in the
 * inherited array x. Two lines of 80 steps start from the same state and differ in word order,
 * rotation amounts, constants and the order of the five mixing functions. The end of compress
 * folds both lines back into the state, so each call advances the chaining value by one block.
 */
package app.text;

/**
 * RIPEMD-160, the digest ProtocolSession names CompressedRecord (a 9-letter name, like the one
 * HmacBase gives 64-byte blocks beside MD5); MD4's block framing with a five-word state.
 */
public class CompressedRecord extends RecordLayerV2 {

    /**
     * Message-word index for each left-line step; each row of 16 is one round, and every value is
     * below 16, so x needs at least 16 words.
     */
    static final int[] R = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
            7, 4, 13, 1, 10, 6, 15, 3, 12, 0, 9, 5, 2, 14, 11, 8,
            3, 10, 14, 4, 9, 15, 8, 1, 2, 7, 0, 6, 13, 11, 5, 12,
            1, 9, 11, 10, 0, 8, 12, 4, 13, 3, 7, 15, 14, 5, 6, 2,
            4, 0, 5, 9, 7, 12, 2, 10, 14, 1, 3, 8, 11, 6, 15, 13};
    static final int[] RP = {5, 14, 7, 0, 9, 2, 11, 4, 13, 6, 15, 8, 1, 10, 3, 12,
            6, 11, 3, 7, 0, 13, 5, 10, 14, 15, 8, 12, 4, 9, 1, 2,
            15, 5, 1, 3, 7, 14, 6, 9, 11, 8, 12, 2, 10, 0, 4, 13,
            8, 6, 4, 1, 3, 11, 15, 0, 5, 12, 2, 13, 9, 7, 10, 14,
            12, 15, 10, 4, 1, 5, 8, 7, 6, 2, 13, 14, 0, 3, 9, 11};
    /**
     * Left-line rotation amounts, one per step; SP and RP play the same roles for the right line.
     */
    static final int[] S = {11, 14, 15, 12, 5, 8, 7, 9, 11, 13, 14, 15, 6, 7, 9, 8,
            7, 6, 8, 13, 11, 9, 7, 15, 7, 12, 15, 9, 11, 7, 13, 12,
            11, 13, 6, 7, 14, 9, 13, 15, 14, 8, 13, 6, 5, 12, 7, 5,
            11, 12, 14, 15, 14, 15, 9, 8, 9, 14, 5, 6, 8, 6, 5, 12,
            9, 15, 5, 11, 6, 8, 13, 12, 5, 12, 13, 14, 11, 8, 5, 6};
    static final int[] SP = {8, 9, 9, 11, 13, 15, 15, 5, 7, 7, 8, 11, 14, 14, 12, 6,
            9, 13, 15, 7, 12, 8, 9, 11, 7, 7, 12, 7, 6, 15, 13, 11,
            9, 7, 15, 11, 8, 6, 6, 14, 12, 13, 5, 14, 13, 13, 7, 5,
            15, 5, 8, 11, 14, 14, 6, 14, 6, 9, 12, 9, 12, 5, 15, 8,
            8, 5, 12, 9, 12, 5, 14, 6, 8, 13, 6, 5, 15, 13, 11, 11};
    /**
     * Round constants, chosen by j / 16; the left line's first round and the right line's last
     * round add zero.
     */
    static final int[] K = {0, 0x5a827999, 0x6ed9eba1, 0x8f1bbcdc, 0xa953fd4e};
    static final int[] KP = {0x50a28be6, 0x5c4dd124, 0x6d703ef3, 0x7a6d76e9, 0};

    public CompressedRecord() {
        count = 160;
    }

    protected int[] initialState() {
        return new int[] {0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476, 0xc3d2e1f0};
    }

    /**
     * Picks one of five bitwise functions by the 16-step round of j. The right line passes 79 - j,
     * so at j = 20 the left line uses case 1 and the right line uses case 3.
     */
    private static int f(int j, int x, int y, int z) {
        switch (j / 16) {
            case 0: return x ^ y ^ z;
            case 1: return (x & y) | (~x & z);
            case 2: return (x | ~y) ^ z;
            case 3: return (x & z) | (y & ~z);
            default: return x ^ (y | ~z);
        }
    }

    public void compress() {
        int al = state[0], bl = state[1], cl = state[2], dl = state[3], el = state[4];
        int ar = al, br = bl, cr = cl, dr = dl, er = el;
        for (int j = 0; j < 80; j++) {
            int t = Integer.rotateLeft(al + f(j, bl, cl, dl) + x[R[j]] + K[j / 16], S[j]) + el;
            al = el; el = dl; dl = Integer.rotateLeft(cl, 10); cl = bl; bl = t;
            t = Integer.rotateLeft(ar + f(79 - j, br, cr, dr) + x[RP[j]] + KP[j / 16], SP[j]) + er;
            ar = er; er = dr; dr = Integer.rotateLeft(cr, 10); cr = br; br = t;
        }
        // t holds the new state[0] because it reads state[1] before the next line overwrites it;
        // state[0] is written last because state[4] still needs its old value.
        int t = state[1] + cl + dr;
        state[1] = state[2] + dl + er;
        state[2] = state[3] + el + ar;
        state[3] = state[4] + al + br;
        state[4] = state[0] + bl + cr;
        state[0] = t;
    }
}
