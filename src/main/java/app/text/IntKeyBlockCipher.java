/*
 * Expands the key once into four int words, then runs PcmCodec.transform over each work buffer
 * with those words and the configured round count.
 */
package app.text;

public class IntKeyBlockCipher extends BlockCipherMode {
   public int[] keyWords = new int[4];
   public int n = 32;

   public IntKeyBlockCipher(byte[] key, byte[] iv, int blocksOffset, int blocks, int rounds, int blockSize) {
      super(iv, 8, 8, blocksOffset, blocks, blockSize);
      PcmCodec.expandKey(key, this.keyWords);
      // The field default of 32 never takes effect, because the constructor always overwrites it
      // with rounds.
      this.n = rounds;
      this.initialized = true;
   }

   @Override
   public void encryptBlock() {
      PcmCodec.transform(this.workBuffer, this.keyWords, this.n);
   }
}
