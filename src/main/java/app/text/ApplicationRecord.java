package app.text;

/**
 * The last digest of ProtocolSession's table (a 7-letter hidden name beside the SHAKE pair).
 * Which digest it is can't be told from the tree: nothing else names it and no size is given.
 * Only reset is written (ProtocolSession.init calls it); hashing refuses.
 */
public class ApplicationRecord extends Hash {

    public void update(byte[] input, int offset, int length) {
        throw new UnsupportedOperationException();
    }

    public byte[] finish() {
        throw new UnsupportedOperationException();
    }

    public void reset() {
    }
}
