package app.text;

/** AES encrypting (Rijndael with 16-byte blocks), written from its caller CipherSpec; AesCipher decrypts. */
public class CbcEncryptor extends ExpandedKeyCipher {
    public CbcEncryptor(byte[] key, byte[] iv, int mode, int padding, int feedbackBits) {
        super(key, iv, mode, padding, 16, feedbackBits);
    }
}
