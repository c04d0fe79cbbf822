package app.text;

public class IntKeyBlockCipher extends BlockCipherMode {
   public int[] keyWords = new int[4];
   public int n = 32;

   public IntKeyBlockCipher(byte[] key, byte[] iv, int blocksOffset, int blocks, int rounds, int blockSize) {
      super(iv, 8, 8, blocksOffset, blocks, blockSize);
      PcmCodec.expandKey(key, this.keyWords);
      this.n = rounds;
      this.enabled = true;
   }

   @Override
   public void process() {
      PcmCodec.transform(this.buffer, this.keyWords, this.n);
   }
}
