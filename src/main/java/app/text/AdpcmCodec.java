package app.text;

/**
 * XTEA (big-endian words), written from its caller TeaCipher; the sum starts at the caller's offset
 * (0 for XTEA as published).
 */
public class AdpcmCodec {
    public static void setupKey(byte[] key, int[] words) {
        PcmCodec.readKeyWords(key, words);
    }

    public static void processBlock(byte[] block, int[] key, int rounds, int offset) {
        int v0 = PcmCodec.readInt(block, 0), v1 = PcmCodec.readInt(block, 4), sum = offset;
        for (int i = 0; i < rounds; i++) {
            v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + key[sum & 3]);
            sum += 0x9E3779B9;
            v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + key[(sum >>> 11) & 3]);
        }
        PcmCodec.writeInt(v0, block, 0);
        PcmCodec.writeInt(v1, block, 4);
    }
}
