/*
 * Builds the S-box and its inverse once when the class loads, then offers three static steps that
 * share no per-call state. setupKey expands a key into the word array w and returns the round
 * count. processBlock and inverseBlock encrypt or decrypt one block in place and need that same w,
 * round count and block size. The state is held column by column: byte 4c+r is row r of column c.
 */
package app.text;

/**
 * Rijndael with 16-, 24- or 32-byte blocks (AES is the 16-byte one), written from its callers
 * ExpandedKeyCipher, AesCipher and MediaSource. The S-box is worked out from the field inverse and the affine map.
 */
public class FlacCodec {
    /**
     * INVERSE[SBOX[b]] == b for every b, because the static block files each input under its S-box
     * output.
     */
    private static final int[] SBOX = new int[256];
    private static final int[] INVERSE = new int[256];

    static {
        // Stepping x ^= xtime(x) multiplies x by 3, so exp[i] is 3 to the power i; the 255 steps
        // reach each nonzero byte once, and log[0] is never set.
        int[] exp = new int[256], log = new int[256];
        for (int i = 0, x = 1; i < 255; i++, x ^= xtime(x)) {
            exp[i] = x;
            log[x] = i;
        }
        for (int b = 0; b < 256; b++) {
            // The field inverse is 3^(255-log b): for b=1, log is 0 and (255-0)%255=0 gives
            // exp[0]=1; zero has no inverse and is mapped to 0 by rule.
            int v = b == 0 ? 0 : exp[(255 - log[b]) % 255];
            int s = v;
            // The affine map XORs v with its rotations left by 1 to 4 bits, then adds 0x63: b=1
            // gives 1^2^4^8^16=0x1F and 0x1F^0x63=0x7C, while b=0 gives 0x63.
            for (int k = 1; k < 5; k++) s ^= (v << k | v >>> (8 - k)) & 0xFF;
            SBOX[b] = s ^ 0x63;
            INVERSE[s ^ 0x63] = b;
        }
    }

    /**
     * Doubling in GF(2^8): shift left and reduce by 0x1B when the top bit was set, so 0x80 becomes
     * 0x1B and 0x57 becomes 0xAE.
     */
    private static int xtime(int x) {
        return (x << 1 ^ ((x & 0x80) != 0 ? 0x1B : 0)) & 0xFF;
    }

    /** Fills the round keys and returns the number of rounds. */
    public static int setupKey(byte[] key, int blockSize, int[] w, int[] spare) {
        // A 16-byte key and block give 4 words each and 10 rounds; 24 bytes gives 12 and 32 bytes
        // gives 14. w must hold nb*(rounds+1) words, for example 44 for 16/16 or 120 for 32/32.
        int nb = blockSize / 4, nk = key.length / 4, rounds = Math.max(nb, nk) + 6;
        for (int i = 0; i < nk; i++) w[i] = PcmCodec.readInt(key, 4 * i);
        // rcon starts at 1 and doubles after each use: 1, 2, 4 up to 0x80, then 0x1B and 0x36.
        for (int i = nk, rcon = 1; i < nb * (rounds + 1); i++) {
            int t = w[i - 1];
            if (i % nk == 0) {
                // The first word of each nk-word group is rotated left one byte, passed through
                // the S-box and XORed with rcon in its top byte.
                t = subWord(t << 8 | t >>> 24) ^ rcon << 24;
                rcon = xtime(rcon);
            } else if (nk > 6 && i % nk == 4) {
                // Keys longer than 6 words, such as 32-byte ones, get an extra S-box pass at word
                // 4 of each group.
                t = subWord(t);
            }
            w[i] = w[i - nk] ^ t;
        }
        return rounds;
    }

    private static int subWord(int t) {
        int r = 0;
        // Substitutes each of the four bytes and keeps each at its place, from high to low.
        for (int k = 24; k >= 0; k -= 8) r |= SBOX[t >>> k & 0xFF] << k;
        return r;
    }

    public static void processBlock(byte[] block, int[] w, int rounds, int blockSize) {
        int nb = blockSize / 4;
        // Row offsets for the shift step: only 32-byte blocks (nb 8) shift rows 1 to 3 by 1, 3 and
        // 4; 16- and 24-byte blocks shift them by 1, 2 and 3.
        int[] shift = nb == 8 ? new int[]{0, 1, 3, 4} : new int[]{0, 1, 2, 3};
        // Round key 0 is added before round 1.
        addRoundKey(block, w, 0, nb);
        byte[] t = new byte[blockSize];
        for (int round = 1; round <= rounds; round++) {
            // SubBytes and ShiftRows are done in one pass into t: row r of column c takes its byte
            // from column (c+shift[r]) mod nb, so with nb 4, row 1 of column 3 reads column 0.
            for (int c = 0; c < nb; c++)
                for (int r = 0; r < 4; r++) t[4 * c + r] = (byte) SBOX[block[4 * ((c + shift[r]) % nb) + r] & 0xFF];
            for (int c = 0; c < nb; c++) {
                int a0 = t[4 * c] & 0xFF, a1 = t[4 * c + 1] & 0xFF, a2 = t[4 * c + 2] & 0xFF, a3 = t[4 * c + 3] & 0xFF;
                if (round < rounds) {
                    // a0 ^ all ^ xtime(a0^a1) equals 2a0 ^ 3a1 ^ a2 ^ a3, which is one row of
                    // MixColumns worked out with a single doubling.
                    int all = a0 ^ a1 ^ a2 ^ a3;
                    block[4 * c] = (byte) (a0 ^ all ^ xtime(a0 ^ a1));
                    block[4 * c + 1] = (byte) (a1 ^ all ^ xtime(a1 ^ a2));
                    block[4 * c + 2] = (byte) (a2 ^ all ^ xtime(a2 ^ a3));
                    block[4 * c + 3] = (byte) (a3 ^ all ^ xtime(a3 ^ a0));
                } else {
                    // The last round has no MixColumns, so the substituted and shifted bytes are
                    // copied back unchanged.
                    System.arraycopy(t, 4 * c, block, 4 * c, 4);
                }
            }
            addRoundKey(block, w, round, nb);
        }
    }

    /**
     * Column c takes word round*nb+c; row r takes the byte shifted down by 24-8r, so row 0 is the
     * word's high byte.
     */
    private static void addRoundKey(byte[] block, int[] w, int round, int nb) {
        for (int c = 0; c < nb; c++)
            for (int r = 0; r < 4; r++) block[4 * c + r] ^= (byte) (w[round * nb + c] >>> (24 - 8 * r));
    }

    /** Rijndael decryption of one block with the round keys setupKey made (the steps of processBlock undone). */
    public static void inverseBlock(byte[] block, int[] w, int rounds, int blockSize) {
        int nb = blockSize / 4;
        int[] shift = nb == 8 ? new int[]{0, 1, 3, 4} : new int[]{0, 1, 2, 3};
        byte[] t = new byte[blockSize];
        // Decryption starts with the last round key and walks the round keys down to 0.
        addRoundKey(block, w, rounds, nb);
        for (int round = rounds - 1; ; round--) {
            // Writes each byte to the position the forward step read it from; the separate buffer
            // t keeps bytes that are still unread from being overwritten.
            for (int c = 0; c < nb; c++)
                for (int r = 0; r < 4; r++) t[4 * ((c + shift[r]) % nb) + r] = (byte) INVERSE[block[4 * c + r] & 0xFF];
            System.arraycopy(t, 0, block, 0, blockSize);
            addRoundKey(block, w, round, nb);
            // The loop's only exit: round 0 ends after its key is added, with no InvMixColumns.
            if (round == 0) return;
            for (int c = 0; c < nb; c++) {
                int a0 = block[4 * c] & 0xFF, a1 = block[4 * c + 1] & 0xFF, a2 = block[4 * c + 2] & 0xFF, a3 = block[4 * c + 3] & 0xFF;
                // The InvMixColumns coefficients 14, 11, 13 and 9 are rotated one place per row
                // and undo the forward mix.
                block[4 * c] = (byte) (mul(a0, 14) ^ mul(a1, 11) ^ mul(a2, 13) ^ mul(a3, 9));
                block[4 * c + 1] = (byte) (mul(a0, 9) ^ mul(a1, 14) ^ mul(a2, 11) ^ mul(a3, 13));
                block[4 * c + 2] = (byte) (mul(a0, 13) ^ mul(a1, 9) ^ mul(a2, 14) ^ mul(a3, 11));
                block[4 * c + 3] = (byte) (mul(a0, 11) ^ mul(a1, 13) ^ mul(a2, 9) ^ mul(a3, 14));
            }
        }
    }

    private static int mul(int a, int b) {
        int p = 0;
        // Shift-and-add multiplication: for each set bit of b, the current a is added, and a is
        // doubled after each bit; mul(a,9) is a ^ xtime(xtime(xtime(a))).
        for (; b != 0; b >>= 1, a = xtime(a)) if ((b & 1) != 0) p ^= a;
        return p;
    }
}
