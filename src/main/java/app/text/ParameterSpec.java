package app.text;

/**
 * The keys of one record-layer direction: the MAC (cipher, keyed with key) and the bulk cipher's key and IV.
 * Written from CipherEngine.
 */
public class ParameterSpec {
    /** The record MAC; the negotiated suite sets it. */
    public DataHolder cipher;
    public byte[] key;
    public byte[] cipherKey;
    public byte[] iv;

    public void applyKeys(byte[] key, byte[] iv) {
        this.cipherKey = key;
        this.iv = iv;
    }
}
