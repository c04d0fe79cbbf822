package app.text;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CipherFactory extends CipherBase {

   public String algorithm;
   public String label;

   @Override
   public BlockCipher2 newCipher(byte[] input, byte[] output, byte[] protocol, byte[] provider) {
      checkJavaVersion();

      SecretKeySpec secret;

      // The key's algorithm name depends on which cipher algorithm is configured
      if (!algorithm.equals(StringTable.decodeChars("", 126, 6, 8))
            && !algorithm.equals(StringTable.decodeChars("", 132, 7, 3))
            && !algorithm.equals(StringTable.decodeChars("", 139, 7, 8))) {

         secret = new SecretKeySpec(input, StringTable.decodeChars("", 149, 6, 111));

      } else {

         secret = new SecretKeySpec(input, StringTable.decodeChars("", 146, 3, 100));
      }

      return new CipherContext(secret, output, protocol, provider, this.position, this.tagLength, this.label);
   }

   public class CipherContext extends BlockCipherMode3 implements BlockCipher2 {

      public Cipher cipher;

      public SecretKey key;
      public byte[] iv, associatedData;
      public String providerName;

      public CipherContext(SecretKey secretKey, byte[] encodedIv, byte[] tagData, byte[] inputTag, int position, int tagLength, String label) {
         super(encodedIv, 16, 16, 1, 1, tagLength);
         initialized = true;
         ready = true;
         key = secretKey;
         iv = encodedIv;
         associatedData = tagData;
         CipherFactory.this.tag = inputTag;
         providerName = label;

         CipherFactory.this.setPosition(position);
         cipher = null;
      }

   }
   @Override
   public void encodeBytes() {
      int size = bits / 8;

      if (Modes.random == null) {
         Modes.random = Modes.createRandom(StringTable.decodeChars("", 10, 7, 12));
      }

      byte[] data = new byte[size];
      Modes.random.nextBytes(data);
      setValue(data);
   }

   // Throws any throwable without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {

      throw (T) t;
   }
}
