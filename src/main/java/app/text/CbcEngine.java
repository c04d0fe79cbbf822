package app.text;

/** CAST-128 decrypting (KeyedBlockEngine encrypts), written from its caller Cipher128Settings. */
public class CbcEngine extends BlockCipherMode3 {
    public int[] subkeys = new int[16];
    public byte[] rotations = new byte[16];
    public int keyLength;
    // CFB, OFB and counter mode run the forward cipher in both directions
    public boolean forward;

    public CbcEngine(byte[] key, byte[] iv, int mode, int padding, int feedbackBits) {
        super(iv, 8, 8, mode, padding, feedbackBits);
        keyLength = Mpeg4Codec.expandKey(key, subkeys, rotations);
        forward = mode == 3 || mode == 4 || mode == 6;
        initialized = true;
    }

    @Override
    public void encryptBlock() {
        if (forward) Mpeg4Codec.transformBlock(workBuffer, subkeys, rotations, keyLength);
        else Mpeg4Codec.inverseBlock(workBuffer, subkeys, rotations, keyLength);
    }
}
