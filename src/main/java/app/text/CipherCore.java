package app.text;

/**
 * Salsa20 keystream with a 16- or 32-byte key, an 8-byte nonce (the first bytes of the given iv), a 64-bit
 * block counter starting at the given value and the given number of rounds, written from its callers
 * CipherStream (encrypting) and TeaBlockStream (decrypting).
 */
public class CipherCore {
    public int[] input = new int[16];
    public int rounds = 20;

    public void init(byte[] key, byte[] iv, long counter, int rounds, int variant) {
        byte[] sigma = (key.length == 16 ? "expand 16-byte k" : "expand 32-byte k").getBytes();
        int k2 = key.length == 16 ? 0 : 16;
        for (int i = 0; i < 4; i++) {
            input[5 * i] = TextCodec.readInt(sigma, 4 * i);
            input[1 + i] = TextCodec.readInt(key, 4 * i);
            input[11 + i] = TextCodec.readInt(key, k2 + 4 * i);
        }
        input[6] = TextCodec.readInt(iv, 0);
        input[7] = TextCodec.readInt(iv, 4);
        input[8] = (int) counter;
        input[9] = (int) (counter >>> 32);
        this.rounds = rounds;
    }

    /** XORs a 64-byte block with the next keystream block. */
    public void process(byte[] block) {
        int[] x = input.clone();
        for (int i = 0; i < rounds; i += 2) {
            quarter(x, 0, 4, 8, 12);
            quarter(x, 5, 9, 13, 1);
            quarter(x, 10, 14, 2, 6);
            quarter(x, 15, 3, 7, 11);
            quarter(x, 0, 1, 2, 3);
            quarter(x, 5, 6, 7, 4);
            quarter(x, 10, 11, 8, 9);
            quarter(x, 15, 12, 13, 14);
        }
        for (int i = 0; i < 16; i++) {
            int v = x[i] + input[i];
            for (int b = 0; b < 4; b++) block[4 * i + b] ^= (byte) (v >>> (8 * b));
        }
        if (++input[8] == 0) input[9]++;
    }

    public void update(byte[] block) {
        process(block);
    }

    private static void quarter(int[] x, int a, int b, int c, int d) {
        x[b] ^= Integer.rotateLeft(x[a] + x[d], 7);
        x[c] ^= Integer.rotateLeft(x[b] + x[a], 9);
        x[d] ^= Integer.rotateLeft(x[c] + x[b], 13);
        x[a] ^= Integer.rotateLeft(x[d] + x[c], 18);
    }
}
