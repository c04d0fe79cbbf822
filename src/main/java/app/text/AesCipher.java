package app.text;

/** AES decrypting (CbcEncryptor encrypts), written from its caller CipherSpec. */
public class AesCipher extends BlockCipherMode3 {
    public int[] roundKeys = new int[120];
    public int rounds;
    // CFB, OFB and counter mode run the forward cipher in both directions
    public boolean forward;

    public AesCipher(byte[] key, byte[] iv, int mode, int padding, int feedbackBits) {
        super(iv, 16, 16, mode, padding, feedbackBits);
        rounds = FlacCodec.setupKey(key, 16, roundKeys, new int[120]);
        forward = mode == 3 || mode == 4 || mode == 6;
        initialized = true;
    }

    @Override
    public void encryptBlock() {
        if (forward) FlacCodec.processBlock(workBuffer, roundKeys, rounds, 16);
        else FlacCodec.inverseBlock(workBuffer, roundKeys, rounds, 16);
    }
}
