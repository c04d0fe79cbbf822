package app.text;

/** CipherSpec2's decrypting cipher: Rijndael with 128-bit blocks, as EncryptCipher says. */
public class DecryptCipher extends AesCipher {
    public DecryptCipher(byte[] key, byte[] iv, int mode, int padding, int feedbackBits) {
        super(EncryptCipher.checkKey(key), iv, mode, padding, feedbackBits);
    }
}
