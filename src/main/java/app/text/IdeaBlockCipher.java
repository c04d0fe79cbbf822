/*
 * A block cipher over 8-byte blocks with an 8-byte IV. It expands the key once, in the
 * constructor, into 52 16-bit subkeys, then runs each work buffer block through one routine with
 * them.
 */
package app.text;

public class IdeaBlockCipher extends BlockCipherMode3 {
   public short[]
      subkeys;


   public IdeaBlockCipher( byte[] key, byte[] iv, int mode, int outputMode, int padding ) {
      super( iv, 8, 8, mode, outputMode, padding );
      this.subkeys = new short[52];
      // Modes 3 and 4 get the encryption schedule and every other mode the decryption one, so the
      // same block routine serves both directions.
      if (this.mode == 4 || this.mode == 3) VideoCodecC.expandEncryptKey( key, this.subkeys );
      else VideoCodecC.expandDecryptKey( key, this.subkeys );
      this.initialized = true;
   }


   @Override
   public void encryptBlock() {
      VideoCodecC.processBlock( this.workBuffer, this.subkeys );
   }
}
