/*
 * Builds a KeyDeriver from the key, IV and starting counter, then hands it each work buffer to
 * process as this mode's block operation.
 */
package app.text;

public class CtrModeCipher extends BlockCipherMode {
   public KeyDeriver engine;

   public CtrModeCipher(byte[] key, byte[] iv, int blocks, int blocksOffset, long ctr) {
      super(iv, 64, 64, blocks, blocksOffset, 64);
      this.engine = new KeyDeriver();
      this.engine.init(key, iv, ctr);
      // The engine is initialised before the mode is marked streaming and ready, so it can be used
      // as soon as the flags are set.
      this.streaming = true;
      this.initialized = true;
   }

   @Override
   public void encryptBlock() throws AppException {
      this.engine.processBlock(this.workBuffer);
   }
}
