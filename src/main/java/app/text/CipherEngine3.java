/*
 * Interface for a cipher engine that is configured from a name, key, salt, direction and sizes,
 * can take an IV, and encrypts or decrypts byte ranges whole or one block at a time.
 */
package app.text;

public interface CipherEngine3 {
    void configure(String str, byte[] bArr, byte[] bArr2, boolean z, int i, int i2, String str2) throws AppException;

    byte[] decrypt(byte[] bArr, int i, int i2, boolean z);

    byte[] decryptBlock(byte[] bArr, int i, int i2, boolean z);

    byte[] encrypt(byte[] bArr, int i, int i2, boolean z);

    byte[] encryptBlock(byte[] bArr, int i, int i2, boolean z);

    void setIv(byte[] bArr, int i, byte[] bArr2);
}
