/*
 * Buffers input into 128-byte blocks and compresses each full one into the eight 64-bit chaining
 * values. It counts the message length in bits as a 128-bit value split over lengthHigh and
 * lengthLow. finish pads the data, writes that length and emits count/8 big-endian bytes, then
 * resets the state. Because count decides how many bytes are emitted, a derived digest with count
 * 384 gets the first six words, 48 bytes.
 */
package app.text;

/**
 * SHA-512 (128-byte blocks, 64-bit words). The digests built on it (SHA-384, SHA-512/256)
 * set count and their own initial values in reset.
 */
public class PaddedRecord extends Hash {

    /**
     * The 80 SHA-512 round constants of FIPS 180-4: 20 rows of four, one for each round of
     * processBlock.
     */
    public static final long[] ROUND_CONSTANTS = {
        0x428a2f98d728ae22L, 0x7137449123ef65cdL, 0xb5c0fbcfec4d3b2fL, 0xe9b5dba58189dbbcL,
        0x3956c25bf348b538L, 0x59f111f1b605d019L, 0x923f82a4af194f9bL, 0xab1c5ed5da6d8118L,
        0xd807aa98a3030242L, 0x12835b0145706fbeL, 0x243185be4ee4b28cL, 0x550c7dc3d5ffb4e2L,
        0x72be5d74f27b896fL, 0x80deb1fe3b1696b1L, 0x9bdc06a725c71235L, 0xc19bf174cf692694L,
        0xe49b69c19ef14ad2L, 0xefbe4786384f25e3L, 0x0fc19dc68b8cd5b5L, 0x240ca1cc77ac9c65L,
        0x2de92c6f592b0275L, 0x4a7484aa6ea6e483L, 0x5cb0a9dcbd41fbd4L, 0x76f988da831153b5L,
        0x983e5152ee66dfabL, 0xa831c66d2db43210L, 0xb00327c898fb213fL, 0xbf597fc7beef0ee4L,
        0xc6e00bf33da88fc2L, 0xd5a79147930aa725L, 0x06ca6351e003826fL, 0x142929670a0e6e70L,
        0x27b70a8546d22ffcL, 0x2e1b21385c26c926L, 0x4d2c6dfc5ac42aedL, 0x53380d139d95b3dfL,
        0x650a73548baf63deL, 0x766a0abb3c77b2a8L, 0x81c2c92e47edaee6L, 0x92722c851482353bL,
        0xa2bfe8a14cf10364L, 0xa81a664bbc423001L, 0xc24b8b70d0f89791L, 0xc76c51a30654be30L,
        0xd192e819d6ef5218L, 0xd69906245565a910L, 0xf40e35855771202aL, 0x106aa07032bbd1b8L,
        0x19a4c116b8d2d0c8L, 0x1e376c085141ab53L, 0x2748774cdf8eeb99L, 0x34b0bcb5e19b48a8L,
        0x391c0cb3c5c95a63L, 0x4ed8aa4ae3418acbL, 0x5b9cca4f7763e373L, 0x682e6ff3d6b2b8a3L,
        0x748f82ee5defb2fcL, 0x78a5636f43172f60L, 0x84c87814a1f0ab72L, 0x8cc702081a6439ecL,
        0x90befffa23631e28L, 0xa4506cebde82bde9L, 0xbef9a3f7b2c67915L, 0xc67178f2e372532bL,
        0xca273eceea26619cL, 0xd186b8c721c0c207L, 0xeada7dd6cde0eb1eL, 0xf57d4f7fee6ed178L,
        0x06f067aa72176fbaL, 0x0a637dc5a2c898a6L, 0x113f9804bef90daeL, 0x1b710b35131c471bL,
        0x28db77f523047d84L, 0x32caab7b40c72493L, 0x3c9ebe0a15c9bebcL, 0x431d67c49c100d4cL,
        0x4cc5d4becb3e42b6L, 0x597f299cfc657e2aL, 0x5fcb6fab3ad6faecL, 0x6c44198c4a475817L,
    };

    public long[] hashValues = new long[8];
    /**
     * The message schedule, rebuilt in full by each processBlock, which is why copyState does not
     * need to copy it.
     */
    public long[] words = new long[80];
    public byte[] buffer = new byte[128];
    /**
     * Number of bytes waiting in buffer, always below 128 between calls, since processBlock sets
     * it back to 0.
     */
    public int bufferOffset;
    public long lengthLow;
    public long lengthHigh;

    public PaddedRecord() {
        count = 512;
        reset();
    }

    public Object clone() {
        PaddedRecord r = new PaddedRecord();
        // The new object's constructor runs reset, so copyState has to overwrite the chaining
        // values, buffer, offset, lengths and count.
        copyState(r);
        return r;
    }

    public void copyState(PaddedRecord r) {
        r.count = count;
        System.arraycopy(hashValues, 0, r.hashValues, 0, 8);
        System.arraycopy(buffer, 0, r.buffer, 0, buffer.length);
        r.bufferOffset = bufferOffset;
        r.lengthLow = lengthLow;
        r.lengthHigh = lengthHigh;
    }

    public void update(byte[] input, int offset, int length) {
        if (input == null) {
            throw new InvalidInputException(StringTable.decodeChars("", 0, 4, 17));
        }
        // Adds the new byte count times 8 to the low word. If the unsigned sum comes out smaller
        // than before, it wrapped, and one is carried into lengthHigh. For example, a low word of
        // 0xFFFFFFFFFFFFFFF8 plus one byte wraps to 0 and carries.
        long bits = lengthLow + ((long) length << 3);
        if (Long.compareUnsigned(bits, lengthLow) < 0) {
            lengthHigh++;
        }
        lengthHigh += (long) length >>> 61;
        lengthLow = bits;
        while (length > 0) {
            // Copies at most the space left in the block. A full block is compressed at once, and
            // processBlock resetting bufferOffset to 0 lets the loop keep filling.
            int n = Math.min(length, 128 - bufferOffset);
            System.arraycopy(input, offset, buffer, bufferOffset, n);
            offset += n;
            length -= n;
            bufferOffset += n;
            if (bufferOffset == 128) {
                processBlock();
            }
        }
    }

    public void processBlock() {
        // Reads the 16 big-endian 64-bit words of the block. For example, bytes 00 … 01 give the
        // word 1.
        for (int i = 0; i < 16; i++) {
            long w = 0;
            for (int j = 0; j < 8; j++) {
                w = (w << 8) | (buffer[i * 8 + j] & 0xFF);
            }
            words[i] = w;
        }
        // Extends the schedule to 80 words with sigma0 (rotations 1 and 8, shift 7) and sigma1
        // (rotations 19 and 61, shift 6).
        for (int i = 16; i < 80; i++) {
            long w15 = words[i - 15];
            long w2 = words[i - 2];
            long s0 = Long.rotateRight(w15, 1) ^ Long.rotateRight(w15, 8) ^ (w15 >>> 7);
            long s1 = Long.rotateRight(w2, 19) ^ Long.rotateRight(w2, 61) ^ (w2 >>> 6);
            words[i] = words[i - 16] + s0 + words[i - 7] + s1;
        }
        long a = hashValues[0], b = hashValues[1], c = hashValues[2], d = hashValues[3];
        long e = hashValues[4], f = hashValues[5], g = hashValues[6], h = hashValues[7];
        // Each round mixes the working variables using the round constant and schedule word. Long
        // arithmetic wraps mod 2^64, as the algorithm needs.
        for (int i = 0; i < 80; i++) {
            long t1 = h + (Long.rotateRight(e, 14) ^ Long.rotateRight(e, 18) ^ Long.rotateRight(e, 41))
                    + ((e & f) ^ (~e & g)) + ROUND_CONSTANTS[i] + words[i];
            long t2 = (Long.rotateRight(a, 28) ^ Long.rotateRight(a, 34) ^ Long.rotateRight(a, 39))
                    + ((a & b) ^ (a & c) ^ (b & c));
            h = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + t2;
        }
        // Adds the compressed block into the chaining values, which carry state to the next block.
        hashValues[0] += a;
        hashValues[1] += b;
        hashValues[2] += c;
        hashValues[3] += d;
        hashValues[4] += e;
        hashValues[5] += f;
        hashValues[6] += g;
        hashValues[7] += h;
        bufferOffset = 0;
    }

    public byte[] finish() {
        long low = lengthLow;
        long high = lengthHigh;
        // Appends the 0x80 marker byte. If more than 112 bytes are then used, the 16-byte length
        // no longer fits. For example, 120 data bytes leave offset 121, so that block is
        // zero-filled and compressed, and the length goes into a fresh block.
        buffer[bufferOffset++] = (byte) 0x80;
        if (bufferOffset > 112) {
            while (bufferOffset < 128) {
                buffer[bufferOffset++] = 0;
            }
            processBlock();
        }
        while (bufferOffset < 112) {
            buffer[bufferOffset++] = 0;
        }
        // Writes the 128-bit bit count big-endian: the high word in bytes 112 to 119 and the low
        // word in 120 to 127.
        for (int i = 0; i < 8; i++) {
            buffer[112 + i] = (byte) (high >>> (56 - i * 8));
            buffer[120 + i] = (byte) (low >>> (56 - i * 8));
        }
        processBlock();
        result = new byte[count / 8];
        for (int i = 0; i < result.length; i++) {
            // Output byte i is byte i & 7 of word i >>> 3, counted from the most significant end.
            // For example, i = 9 takes word 1 shifted right by 48.
            result[i] = (byte) (hashValues[i >>> 3] >>> ((7 - (i & 7)) * 8));
        }
        // Resets so the same object can start a new digest; count is kept.
        reset();
        return result;
    }

    /**
     * Sets the SHA-512 initial values of FIPS 180-4, but leaves count unchanged.
     */
    public void reset() {
        bufferOffset = 0;
        lengthLow = 0;
        lengthHigh = 0;
        hashValues[0] = 0x6a09e667f3bcc908L;
        hashValues[1] = 0xbb67ae8584caa73bL;
        hashValues[2] = 0x3c6ef372fe94f82bL;
        hashValues[3] = 0xa54ff53a5f1d36f1L;
        hashValues[4] = 0x510e527fade682d1L;
        hashValues[5] = 0x9b05688c2b3e6c1fL;
        hashValues[6] = 0x1f83d9abfb41bd6bL;
        hashValues[7] = 0x5be0cd19137e2179L;
    }
}
