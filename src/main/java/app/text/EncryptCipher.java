package app.text;

/**
 * CipherSpec2's encrypting cipher: 128-bit blocks, the constructor of CbcEncryptor. The tree's one
 * 128-bit-block cipher is Rijndael (FlacCodec), so it runs that; CipherSpec2 allows keys in byte
 * steps, Rijndael takes 16 to 32 bytes in steps of 4, and other lengths are refused.
 */
public class EncryptCipher extends CbcEncryptor {
    public EncryptCipher(byte[] key, byte[] iv, int mode, int padding, int feedbackBits) {
        super(checkKey(key), iv, mode, padding, feedbackBits);
    }

    static byte[] checkKey(byte[] key) {
        if (key.length < 16 || key.length > 32 || key.length % 4 != 0) {
            throw new IllegalArgumentException(String.valueOf(key.length * 8));
        }
        return key;
    }
}
