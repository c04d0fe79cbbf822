package app.text;

/**
 * Base of the digests with 64-byte blocks, a 0x80 pad and a 64-bit bit count at the end (MD4, MD5, RIPEMD-160,
 * SHA-224, SHA-256): it buffers the input, pads the last block and writes the state out; a subclass gives its
 * initial state, its byte order and the compression of the block in buffer.
 */
public abstract class BlockDigest extends Hash {

    public int[] state;
    public byte[] buffer = new byte[64];
    public int bufferOffset;
    public long length;

    /** The initial hash value. */
    protected abstract int[] initialState();

    /** Whether the bit count and the state words are big-endian (the SHA family) rather than little-endian. */
    protected abstract boolean bigEndian();

    /** Compresses the 64 bytes in buffer into state. */
    protected abstract void block();

    public Object clone() {
        BlockDigest copy = (BlockDigest) super.clone();
        copy.state = state.clone();
        copy.buffer = buffer.clone();
        return copy;
    }

    public void reset() {
        state = initialState();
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
                block();
                bufferOffset = 0;
            }
        }
    }

    public byte[] finish() {
        boolean big = bigEndian();
        long bits = length * 8;
        buffer[bufferOffset++] = (byte) 0x80;
        if (bufferOffset > 56) {
            java.util.Arrays.fill(buffer, bufferOffset, 64, (byte) 0);
            block();
            bufferOffset = 0;
        }
        java.util.Arrays.fill(buffer, bufferOffset, 56, (byte) 0);
        for (int i = 0; i < 8; i++) {
            buffer[big ? 63 - i : 56 + i] = (byte) (bits >>> (8 * i));
        }
        block();
        byte[] out = new byte[count / 8];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (state[i / 4] >>> (big ? 24 - 8 * (i % 4) : 8 * (i % 4)));
        }
        reset();
        result = out;
        return out;
    }
}
