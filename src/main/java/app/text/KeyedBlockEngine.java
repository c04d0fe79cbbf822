/*
 * Block-mode engine with 8-byte blocks whose key schedule and per-block transform are Mpeg4Codec
 * static calls on subkeys and a 16-byte iv array.
 */
package app.text;

public class KeyedBlockEngine extends BlockCipherMode {

    public int[] subkeys = new int[16];
    public byte[] iv = new byte[16];
    public int keyLength = 16;

    public KeyedBlockEngine(byte[] key, byte[] iv, int mode, int padOffset, int tailLength) {
        super(iv, 8, 8, mode, padOffset, tailLength);
        // expandKey fills subkeys and the iv field (not the constructor's iv argument) and returns
        // the key length passed to every transform.
        keyLength = Mpeg4Codec.expandKey(key, subkeys, this.iv);
        this.initialized = true;
    }

    @Override
    public void encryptBlock() {
        Mpeg4Codec.transformBlock(workBuffer, subkeys, iv, keyLength);
    }
}
