package app.text;

/**
 * Base of the library's message digests: feed bytes with update, take the digest with finish.
 * process/transform/transformAll feed blocks the way a block transform is fed (the last one
 * finishes the digest into result).
 */
public abstract class Hash implements Cloneable {

    /** Digest length in bits. */
    public int count;

    /** The last digest that finish gave. */
    public byte[] result;

    public abstract void update(byte[] input, int offset, int length);

    public abstract byte[] finish();

    public abstract void reset();

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new BerException(e, 0, e.getMessage());
        }
    }

    /** Feeds a block and copies it to output; returns its length. */
    public int process(byte[] input, int offset, int length, byte[] output, int outOffset) {
        update(input, offset, length);
        if (output != null && (output != input || outOffset != offset)) {
            System.arraycopy(input, offset, output, outOffset, length);
        }
        return length;
    }

    /** Feeds the last block, keeps the digest in result and starts over; returns the block. */
    public byte[] transform(byte[] input, int offset, int length) {
        update(input, offset, length);
        result = finish();
        reset();
        byte[] copy = new byte[length];
        System.arraycopy(input, offset, copy, 0, length);
        return copy;
    }

    /** The digest of data. */
    public byte[] transformAll(byte[] data) {
        transform(data, 0, data.length);
        return result;
    }
}
