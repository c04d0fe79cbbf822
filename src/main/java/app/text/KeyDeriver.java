/*
 * Holds a 16-word state and a 64-byte buffer of keystream. init fills the state, and each block
 * made from it advances the counter word. process XORs data with the keystream and carries
 * leftover bytes over to the next call. processBlock always uses a fresh block, and reset clears
 * the state until the next init.
 */
package app.text;

/**
 * ChaCha20 (RFC 8439) keystream: AeadCipher2 and CtrModeCipher XOR data with it. A 12-byte nonce
 * takes a 32-bit block counter, an 8-byte nonce a 64-bit one.
 */
public class KeyDeriver {

    /**
     * Words 0 to 3 are constants, 4 to 11 the key and 12 the counter; 13 to 15 hold the nonce, or
     * the counter's high half and an 8-byte nonce.
     */
    public int[] input = new int[16];
    public byte[] keystream = new byte[64];
    /**
     * 64 means the buffer is used up, so the next process call makes a new block first.
     */
    public int position = 64;
    /** Whether the block counter takes two words (8-byte nonce). */
    public boolean wideCounter;

    public void reset() {
        java.util.Arrays.fill(input, 0);
        java.util.Arrays.fill(keystream, (byte) 0);
        position = 64;
    }

    public void init(byte[] key, byte[] nonce, long counter) {
        // ChaCha20's four fixed constant words.
        input[0] = 0x61707865;
        input[1] = 0x3320646e;
        input[2] = 0x79622d32;
        input[3] = 0x6b206574;
        for (int i = 0; i < 8; i++) {
            // The key must be 32 bytes; it is read as 8 little-endian words.
            input[4 + i] = readInt(key, 4 * i);
        }
        // Only the low 32 bits go here, so with a 12-byte nonce the counter's high half is
        // dropped.
        input[12] = (int) counter;
        // Any nonce length other than 12 takes the wide path, which reads just the first 8 bytes.
        wideCounter = nonce.length != 12;
        if (!wideCounter) {
            for (int i = 0; i < 3; i++) {
                input[13 + i] = readInt(nonce, 4 * i);
            }
        } else {
            input[13] = (int) (counter >>> 32);
            input[14] = readInt(nonce, 0);
            input[15] = readInt(nonce, 4);
        }
        // Drops keystream left over from the earlier key or nonce.
        position = 64;
    }

    /** XORs data with the keystream, going on where the last call stopped. */
    public void process(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            // Refilled only when empty, so 100 bytes and then 28 bytes use exactly two blocks
            // between them.
            if (position == 64) {
                nextBlock();
            }
            data[i] ^= keystream[position++];
        }
    }

    /** XORs one 64-byte block with the next keystream block. */
    public void processBlock(byte[] block) {
        // Makes a new block even if earlier keystream is unused; setting position to 64 afterwards
        // means the next process call starts on a fresh block as well.
        nextBlock();
        for (int i = 0; i < 64; i++) {
            block[i] ^= keystream[i];
        }
        position = 64;
    }

    private void nextBlock() {
        int[] x = input.clone();
        // 10 passes of a column round and a diagonal round make ChaCha20's 20 rounds.
        for (int i = 0; i < 10; i++) {
            quarterRound(x, 0, 4, 8, 12);
            quarterRound(x, 1, 5, 9, 13);
            quarterRound(x, 2, 6, 10, 14);
            quarterRound(x, 3, 7, 11, 15);
            quarterRound(x, 0, 5, 10, 15);
            quarterRound(x, 1, 6, 11, 12);
            quarterRound(x, 2, 7, 8, 13);
            quarterRound(x, 3, 4, 9, 14);
        }
        for (int i = 0; i < 16; i++) {
            // The starting state is added back word by word, and each sum is written out
            // little-endian.
            int v = x[i] + input[i];
            keystream[4 * i] = (byte) v;
            keystream[4 * i + 1] = (byte) (v >>> 8);
            keystream[4 * i + 2] = (byte) (v >>> 16);
            keystream[4 * i + 3] = (byte) (v >>> 24);
        }
        // The counter carries into word 13 only in wide mode, because with a 12-byte nonce word 13
        // is nonce and the 32-bit counter simply wraps.
        if (++input[12] == 0 && wideCounter) {
            input[13]++;
        }
        position = 0;
    }

    private static void quarterRound(int[] x, int a, int b, int c, int d) {
        x[a] += x[b];
        x[d] = Integer.rotateLeft(x[d] ^ x[a], 16);
        x[c] += x[d];
        x[b] = Integer.rotateLeft(x[b] ^ x[c], 12);
        x[a] += x[b];
        x[d] = Integer.rotateLeft(x[d] ^ x[a], 8);
        x[c] += x[d];
        x[b] = Integer.rotateLeft(x[b] ^ x[c], 7);
    }

    static int readInt(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }
}
