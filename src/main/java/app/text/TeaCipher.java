/*
 * Block cipher mode with fixed 8-byte blocks. The key is unpacked into four ints once, at
 * construction. Each encryptBlock call passes the work buffer, the key, the round count and the
 * offset to AdpcmCodec.processBlock.
 */
package app.text;

public class TeaCipher extends BlockCipherMode {
    public int[] key = new int[4];
    public int rounds = 32;
    public int offset = 0;

    public TeaCipher(byte[] keyBytes, byte[] data, int mode, int padding, int rounds, int offset, int keyBits) {
        super(data, 8, 8, mode, padding, keyBits);
        AdpcmCodec.setupKey(keyBytes, key);
        this.rounds = rounds;
        this.offset = offset;
        initialized = true;
    }

    @Override
    public void encryptBlock() {
        AdpcmCodec.processBlock(workBuffer, key, rounds, offset);
    }
}
