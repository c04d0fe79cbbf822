/*
 * Block cipher mode whose key schedule is built once, in the constructor, into a 120-int table;
 * the same setup call also returns the round count. Each encryptBlock call passes the work buffer,
 * the key table, the round count and the block size to FlacCodec.processBlock.
 */
package app.text;

public class ExpandedKeyCipher extends BlockCipherMode {
    public int[] expandedKey = new int[120];
    public int roundCount = 10;
    public int blockSize;

    public ExpandedKeyCipher(byte[] keyBytes, byte[] data, int mode, int padding, int blockSize, int keyBits) {
        super(data, blockSize, blockSize, mode, padding, keyBits);
        this.blockSize = blockSize;
        roundCount = FlacCodec.setupKey(keyBytes, blockSize, expandedKey, new int[120]);
        initialized = true;
    }

    @Override
    public void encryptBlock() {
        FlacCodec.processBlock(workBuffer, expandedKey, roundCount, blockSize);
    }
}
