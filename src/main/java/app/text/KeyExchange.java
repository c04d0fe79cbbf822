package app.text;

/**
 * A key-exchange engine of the library (CipherWrapper on its own EC engine, CipherAdapter on the
 * platform's keys): the key, signature checks, the agreed secret turned into a TLS master secret
 * by the PRF type, and the agreed secret through the Concat KDF with a named digest.
 */
public interface KeyExchange {

    KeyHolder getParams();

    void reset();

    void init(KeyHolder key) throws AppException;

    boolean verify(byte[] data, byte[] signature) throws AppException;

    boolean verifyTagged(byte[] data, byte[] signature, boolean raw, byte[] extra) throws AppException;

    byte[] transform(KeyHolder peer, int type, byte[] label, byte[] seed, byte[] extra) throws AppException;

    byte[] transform(KeyHolder peer, String digest, byte[] algorithmId, byte[] partyU, byte[] partyV,
            byte[] suppPub, byte[] suppPriv) throws AppException;
}
