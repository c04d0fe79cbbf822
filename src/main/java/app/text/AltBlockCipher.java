package app.text;

/** Blowfish decrypting (BlowfishCipher encrypts), written from its caller BlockCipherSpec like its sibling decryptors. */
public class AltBlockCipher extends BlockCipherMode3 {
    public int[] pArray = new int[18];
    public int[][] sBoxes = new int[4][256];

    public AltBlockCipher(byte[] key, byte[] iv, int mode, int padding, int feedbackBits) {
        super(iv, 8, 8, mode, padding, feedbackBits);
        VideoCodecA.setup(key, pArray, sBoxes[0], sBoxes[1], sBoxes[2], sBoxes[3]);
        if (mode != 4 && mode != 3) {
            // the inverse runs the same rounds with the P-array reversed
            for (int i = 0; i < 9; i++) {
                int t = pArray[i];
                pArray[i] = pArray[17 - i];
                pArray[17 - i] = t;
            }
        }
        initialized = true;
    }

    @Override
    public void encryptBlock() {
        VideoCodecA.processBlock(workBuffer, pArray, sBoxes[0], sBoxes[1], sBoxes[2], sBoxes[3]);
    }
}
