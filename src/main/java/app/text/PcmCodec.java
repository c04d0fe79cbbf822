/*
 * Runs TEA encryption over one 8-byte block in place, reading the 16-byte key as four big-endian
 * words. Both the key and the block are read and written with the big-endian readInt and writeInt.
 * expandKey and transform hand straight on to readKeyWords and transformBlock.
 */
package app.text;

/** TEA (big-endian words), written from its callers IntKeyBlockCipher and XteaEngine (which decrypts inline). */
public class PcmCodec {
    public static void readKeyWords(byte[] key, int[] words) {
        // Needs at least 16 key bytes; word i comes from bytes 4i to 4i+3.
        for (int i = 0; i < 4; i++) words[i] = readInt(key, 4 * i);
    }

    public static void expandKey(byte[] key, int[] words) {
        readKeyWords(key, words);
    }

    public static void transformBlock(byte[] block, int[] key, int rounds) {
        int v0 = readInt(block, 0), v1 = readInt(block, 4), sum = 0;
        for (int i = 0; i < rounds; i++) {
            // The round count comes from the caller. Each round first adds the constant to sum,
            // which wraps mod 2^32 like all int arithmetic here, then updates both halves; >>>
            // keeps the shift logical.
            sum += 0x9E3779B9;
            v0 += ((v1 << 4) + key[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + key[1]);
            v1 += ((v0 << 4) + key[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + key[3]);
        }
        writeInt(v0, block, 0);
        writeInt(v1, block, 4);
    }

    public static void transform(byte[] block, int[] key, int rounds) {
        transformBlock(block, key, rounds);
    }

    public static int readInt(byte[] b, int off) {
        // Big-endian: bytes 01 02 03 04 give 0x01020304.
        return (b[off] & 0xFF) << 24 | (b[off + 1] & 0xFF) << 16 | (b[off + 2] & 0xFF) << 8 | b[off + 3] & 0xFF;
    }

    public static void writeInt(int v, byte[] b, int off) {
        for (int i = 0; i < 4; i++) b[off + i] = (byte) (v >>> (24 - 8 * i));
    }
}
