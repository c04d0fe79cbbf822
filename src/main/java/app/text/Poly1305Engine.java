/*
 * Holds the key halves and accumulator while update splits input into 16-byte blocks for
 * processBlock. A partial block stays in buffer for the caller to finish. processBlock works on
 * 26-bit limbs inside long arithmetic and folds anything above 2^130 back in as times 5, since
 * 2^130 ≡ 5 mod 2^130 - 5. It then stores h as 32-bit words again.
 */
package app.text;

/**
 * Poly1305 (RFC 8439) as AeadCipher2 drives it: r and s are loaded and r clamped by the caller, the
 * accumulator h is kept as five 32-bit little-endian words below 2^130, and the caller finishes the
 * tag (last partial block, reduction mod 2^130 - 5, adding s) itself.
 */
public class Poly1305Engine {

    public int[] r = new int[4];
    public int[] s = new int[4];
    /**
     * h[0] to h[3] hold bits 0 to 127; h[4] holds the bits from 128 up.
     */
    public int[] h = new int[5];
    public byte[] buffer = new byte[16];
    public int bufferOffset;
    public byte[] output;

    public void reset() {
        // Clears the key, accumulator and buffered bytes, so a new r and s must be loaded before
        // the next message.
        java.util.Arrays.fill(r, 0);
        java.util.Arrays.fill(s, 0);
        java.util.Arrays.fill(h, 0);
        java.util.Arrays.fill(buffer, (byte) 0);
        bufferOffset = 0;
        output = null;
    }

    /** Reads length bytes from offset as little-endian 32-bit words into words. */
    public void loadKey(byte[] src, int offset, int length, int[] words) {
        // Reads length / 4 whole words, so 16 bytes give 4 words.
        for (int i = 0; i < length / 4; i++) {
            words[i] = KeyDeriver.readInt(src, offset + 4 * i);
        }
    }

    public void update(byte[] data, int offset, int length) {
        while (length > 0) {
            int n = Math.min(length, 16 - bufferOffset);
            System.arraycopy(data, offset, buffer, bufferOffset, n);
            bufferOffset += n;
            offset += n;
            length -= n;
            if (bufferOffset == 16) {
                // Full blocks get hibit 1, which adds 2^128 to the block.
                processBlock(buffer, 16, 0, 1, this);
                bufferOffset = 0;
            }
        }
    }

    /** h = (h + block + hibit * 2^128) * r mod 2^130 - 5, for each 16-byte block of data from offset. */
    public static void processBlock(byte[] data, int length, int offset, int hibit, Poly1305Engine st) {
        int[] r = st.r;
        // Splits r into five 26-bit limbs. r4 is the top 24 bits of r[3], at bit offset 104.
        long r0 = r[0] & 0x3ffffff, r1 = ((r[0] >>> 26) | (r[1] << 6)) & 0x3ffffff;
        long r2 = ((r[1] >>> 20) | (r[2] << 12)) & 0x3ffffff, r3 = ((r[2] >>> 14) | (r[3] << 18)) & 0x3ffffff;
        long r4 = r[3] >>> 8;
        // A product landing at limb 5 or above is worth 2^130 times as much, so multiplying by 5
        // lets it be added at limb 0 and up.
        long s1 = r1 * 5, s2 = r2 * 5, s3 = r3 * 5, s4 = r4 * 5;
        // Only whole 16-byte blocks are read. For example, length 40 processes two blocks and
        // leaves the last 8 bytes unread.
        for (int p = offset; p + 16 <= offset + length; p += 16) {
            int[] h = st.h;
            int m0 = KeyDeriver.readInt(data, p), m1 = KeyDeriver.readInt(data, p + 4);
            int m2 = KeyDeriver.readInt(data, p + 8), m3 = KeyDeriver.readInt(data, p + 12);
            long h0 = (h[0] & 0x3ffffff) + (m0 & 0x3ffffff);
            long h1 = (((h[0] >>> 26) | (h[1] << 6)) & 0x3ffffff) + (((m0 >>> 26) | (m1 << 6)) & 0x3ffffff);
            long h2 = (((h[1] >>> 20) | (h[2] << 12)) & 0x3ffffff) + (((m1 >>> 20) | (m2 << 12)) & 0x3ffffff);
            long h3 = (((h[2] >>> 14) | (h[3] << 18)) & 0x3ffffff) + (((m2 >>> 14) | (m3 << 18)) & 0x3ffffff);
            // Limb 4 starts at bit 104, so hibit << 24 adds 2^128.
            long h4 = ((h[3] >>> 8) | ((long) h[4] << 24)) + (m3 >>> 8) + ((long) hibit << 24);
            // Every limb is below about 2^27 and every r or s value below 2^29, so each sum of
            // five products stays well inside a long.
            long d0 = h0 * r0 + h1 * s4 + h2 * s3 + h3 * s2 + h4 * s1;
            long d1 = h0 * r1 + h1 * r0 + h2 * s4 + h3 * s3 + h4 * s2;
            long d2 = h0 * r2 + h1 * r1 + h2 * r0 + h3 * s4 + h4 * s3;
            long d3 = h0 * r3 + h1 * r2 + h2 * r1 + h3 * r0 + h4 * s4;
            long d4 = h0 * r4 + h1 * r3 + h2 * r2 + h3 * r1 + h4 * r0;
            d1 += d0 >>> 26;
            d2 += d1 >>> 26;
            d3 += d2 >>> 26;
            d4 += d3 >>> 26;
            // Carries above 2^130 from d4 fold back into h0 times 5; the second pass below carries
            // the limbs down to 26 bits again.
            h0 = (d0 & 0x3ffffff) + (d4 >>> 26) * 5;
            h1 = (d1 & 0x3ffffff) + (h0 >>> 26);
            h0 &= 0x3ffffff;
            h2 = (d2 & 0x3ffffff) + (h1 >>> 26);
            h1 &= 0x3ffffff;
            h3 = (d3 & 0x3ffffff) + (h2 >>> 26);
            h2 &= 0x3ffffff;
            h4 = (d4 & 0x3ffffff) + (h3 >>> 26);
            h3 &= 0x3ffffff;
            h0 += (h4 >>> 26) * 5;
            h4 &= 0x3ffffff;
            h1 += h0 >>> 26;
            h0 &= 0x3ffffff;
            h2 += h1 >>> 26;
            h1 &= 0x3ffffff;
            h3 += h2 >>> 26;
            h2 &= 0x3ffffff;
            h4 += h3 >>> 26;
            h3 &= 0x3ffffff;
            // Repacks the five limbs into 32-bit words, with h[4] getting the bits of h4 from 24
            // up.
            h[0] = (int) (h0 | (h1 << 26));
            h[1] = (int) ((h1 >>> 6) | (h2 << 20));
            h[2] = (int) ((h2 >>> 12) | (h3 << 14));
            h[3] = (int) ((h3 >>> 18) | (h4 << 8));
            h[4] = (int) (h4 >>> 24);
        }
    }
}
