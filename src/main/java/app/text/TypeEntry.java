/*
 * Wraps the platform's MessageDigest behind the Hash type: the constructor opens the digest,
 * update feeds bytes to it, and finish stores the hash in result and returns it. The digest's
 * output length sets count in bits, and clone gives each copy its own digest state.
 */
package app.text;

import java.security.MessageDigest;

/**
 * A digest chosen by name, handed on to the platform's MessageDigest (from the named provider,
 * when one is given).
 */
public class TypeEntry extends Hash {

    public String algorithm;
    public String providerName;
    public MessageDigest digest;

    public TypeEntry(String algorithm, String providerName) {
        this.algorithm = algorithm;
        this.providerName = providerName;
        open();
    }

    /** (Re)creates the platform digest. */
    public void open() {
        try {
            digest = providerName == null ? MessageDigest.getInstance(algorithm)
                    : MessageDigest.getInstance(algorithm, providerName);
        } catch (Exception e) {
            // An unknown algorithm or provider surfaces here as a BerException with code 0.
            throw new BerException(e, 0, e.getMessage());
        }
        // Output length in bits, e.g. a 32-byte SHA-256 gives 256.
        count = digest.getDigestLength() * 8;
    }

    public Object clone() {
        TypeEntry copy = (TypeEntry) super.clone();
        try {
            // The copy gets its own digest state, so later updates to one don't reach the other.
            copy.digest = (MessageDigest) digest.clone();
        } catch (CloneNotSupportedException e) {
            throw new BerException(e, 0, e.getMessage());
        }
        return copy;
    }

    public void update(byte[] input, int offset, int length) {
        digest.update(input, offset, length);
    }

    public byte[] finish() {
        // MessageDigest.digest also resets the digest, so hashing can start again without calling
        // reset.
        result = digest.digest();
        return result;
    }

    public void reset() {
        digest.reset();
    }
}
