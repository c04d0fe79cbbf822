package app.text;

/**
 * MD5 (RFC 1321), the digest ProtocolSession and CascadeDigest (MD5 then SHA-1, 36 bytes) name ChecksumEngine.
 */
public class ChecksumEngine extends Hash {

    static final int[] SHIFTS = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};
    static final int[] T = new int[64];

    static {
        for (int i = 0; i < 64; i++) {
            T[i] = (int) (long) (Math.abs(Math.sin(i + 1)) * 4294967296.0);
        }
    }

    public int[] state = new int[4];
    public byte[] buffer = new byte[64];
    public int bufferOffset;
    public long length;

    public ChecksumEngine() {
        count = 128;
        reset();
    }

    public Object clone() {
        ChecksumEngine copy = (ChecksumEngine) super.clone();
        copy.state = state.clone();
        copy.buffer = buffer.clone();
        return copy;
    }

    public void reset() {
        state = new int[] {0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476};
        bufferOffset = 0;
        length = 0;
    }

    public void update(byte[] input, int offset, int size) {
        length += size;
        while (size > 0) {
            int n = Math.min(size, 64 - bufferOffset);
            System.arraycopy(input, offset, buffer, bufferOffset, n);
            bufferOffset += n;
            offset += n;
            size -= n;
            if (bufferOffset == 64) {
                compress();
                bufferOffset = 0;
            }
        }
    }

    public byte[] finish() {
        long bits = length * 8;
        buffer[bufferOffset++] = (byte) 0x80;
        if (bufferOffset > 56) {
            java.util.Arrays.fill(buffer, bufferOffset, 64, (byte) 0);
            compress();
            bufferOffset = 0;
        }
        java.util.Arrays.fill(buffer, bufferOffset, 56, (byte) 0);
        for (int i = 0; i < 8; i++) {
            buffer[56 + i] = (byte) (bits >>> (8 * i));
        }
        compress();
        byte[] out = new byte[16];
        for (int i = 0; i < 16; i++) {
            out[i] = (byte) (state[i / 4] >>> (8 * (i % 4)));
        }
        reset();
        result = out;
        return out;
    }

    private void compress() {
        int[] x = new int[16];
        for (int i = 0; i < 16; i++) {
            x[i] = (buffer[4 * i] & 0xff) | (buffer[4 * i + 1] & 0xff) << 8
                    | (buffer[4 * i + 2] & 0xff) << 16 | (buffer[4 * i + 3] & 0xff) << 24;
        }
        int a = state[0], b = state[1], c = state[2], d = state[3];
        for (int i = 0; i < 64; i++) {
            int f;
            int g;
            if (i < 16) {
                f = (b & c) | (~b & d);
                g = i;
            } else if (i < 32) {
                f = (d & b) | (~d & c);
                g = (5 * i + 1) % 16;
            } else if (i < 48) {
                f = b ^ c ^ d;
                g = (3 * i + 5) % 16;
            } else {
                f = c ^ (b | ~d);
                g = (7 * i) % 16;
            }
            int t = d;
            d = c;
            c = b;
            b = b + Integer.rotateLeft(a + f + T[i] + x[g], SHIFTS[(i / 16) * 4 + i % 4]);
            a = t;
        }
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }
}
