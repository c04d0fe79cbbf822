package app.text;

/**
 * MD4 (RFC 1320), the 3-letter digest ProtocolSession names RecordLayerV2 (between MD2 and MD5).
 * Its little-endian words are shared by ChecksumEngine (MD5) and CompressedRecord (RIPEMD-160), which give
 * their own compress (RIPEMD-160 also its five-word state).
 */
public class RecordLayerV2 extends BlockDigest {

    public int[] x = new int[16];

    public RecordLayerV2() {
        count = 128;
        reset();
    }

    public Object clone() {
        RecordLayerV2 copy = (RecordLayerV2) super.clone();
        copy.x = new int[16];
        return copy;
    }

    protected int[] initialState() {
        return new int[] {0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476};
    }

    protected boolean bigEndian() {
        return false;
    }

    protected void block() {
        for (int i = 0; i < 16; i++) {
            x[i] = (buffer[4 * i] & 0xff) | (buffer[4 * i + 1] & 0xff) << 8
                    | (buffer[4 * i + 2] & 0xff) << 16 | (buffer[4 * i + 3] & 0xff) << 24;
        }
        compress();
    }

    /** One MD4 block over the words in x. */
    public void compress() {
        int a = state[0], b = state[1], c = state[2], d = state[3];
        int[] s1 = {3, 7, 11, 19}, s2 = {3, 5, 9, 13}, s3 = {3, 9, 11, 15};
        int[] order3 = {0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7, 15};
        for (int i = 0; i < 48; i++) {
            int f, k, s;
            if (i < 16) {
                f = (b & c) | (~b & d);
                k = i;
                s = s1[i % 4];
            } else if (i < 32) {
                f = (b & c) | (b & d) | (c & d);
                k = (i % 4) * 4 + (i - 16) / 4;
                f += 0x5a827999;
                s = s2[i % 4];
            } else {
                f = b ^ c ^ d;
                k = order3[i - 32];
                f += 0x6ed9eba1;
                s = s3[i % 4];
            }
            int t = Integer.rotateLeft(a + f + x[k], s);
            a = d;
            d = c;
            c = b;
            b = t;
        }
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }
}
