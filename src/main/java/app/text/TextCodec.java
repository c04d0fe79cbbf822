package app.text;

/** XXTEA over a whole buffer (little-endian words), written from its caller XteaDecryptStream, which decrypts inline. */
public class TextCodec {
    /** The library's decode facade under this name (EncodedKey); hands on to StringTable.decodeChars. */
    public static String decodeUnit(int offset, int length, int xorKey) {
        return StringTable.decodeChars("", offset, length, xorKey);
    }

    public static void loadKey(byte[] key, int[] words) {
        for (int i = 0; i < 4; i++) words[i] = readInt(key, 4 * i);
    }

    public static int readInt(byte[] b, int off) {
        return b[off] & 0xFF | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }

    public static void writeInt(int v, byte[] b, int off) {
        for (int i = 0; i < 4; i++) b[off + i] = (byte) (v >>> (8 * i));
    }

    public static void processBlock(byte[] data, int[] key) {
        int n = data.length >>> 2;
        int[] v = new int[n];
        for (int i = 0; i < n; i++) v[i] = readInt(data, 4 * i);
        int z = v[n - 1], sum = 0;
        for (int q = 6 + 52 / n; q > 0; q--) {
            sum += 0x9E3779B9;
            int e = sum >>> 2 & 3;
            for (int p = 0; p < n; p++) {
                int y = v[(p + 1) % n];
                z = v[p] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (key[p & 3 ^ e] ^ z));
            }
        }
        for (int i = 0; i < n; i++) writeInt(v[i], data, 4 * i);
    }
}
