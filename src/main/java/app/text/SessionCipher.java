/*
 * Contract for key operations tied to a session: get, set and reset an RsaKeyData session, wrap
 * and unwrap keys, encrypt data and verify signatures. The data operations may throw AppException.
 */
package app.text;

public interface SessionCipher {
    RsaKeyData getSession();

    byte[] unwrapKey(byte[] data, boolean flag, byte[] salt, String algorithm, String mode) throws AppException;

    void reset();

    void setSession(RsaKeyData session);

    boolean verifyData(byte[] data, byte[] signature, String algorithm, boolean padded, String mode, int keySize, boolean strict) throws AppException;

    byte[] encryptData(byte[] data, String algorithm, boolean padded, String mode, int keySize) throws AppException;

    byte[] wrapKey(byte[] data, boolean flag, byte[] salt, String algorithm, String mode) throws AppException;
}
