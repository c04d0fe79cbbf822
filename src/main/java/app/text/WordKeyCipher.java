/*
 * Loads key words from byte offsets 0 and 8, plus 16 for a 24-byte key, into three 32-entry
 * tables. Each block then passes the work buffer and the tables to GenericCodec.expandKey.
 */
package app.text;

public class WordKeyCipher extends BlockCipherMode {
  public int[] keyWords0;
  public int[] keyWords1;
  public int[] keyWords2;

  public WordKeyCipher(byte[] key, byte[] iv, int a3, int b3, int c3) {
    super(iv, 8, 8, a3, b3, c3);
    keyWords0 = new int[32];
    keyWords1 = new int[32];
    keyWords2 = new int[32];
    AudioCodecB.loadWords(key, 0, keyWords0);
    AudioCodecB.loadWords(key, 8, keyWords1);
    if (key.length == 24) {
      keyWords2 = new int[32];
      AudioCodecB.loadWords(key, 16, keyWords2);
    } else {
      // Keys of any other length reuse the first table as the third.
      keyWords2 = keyWords0;
    }
    initialized = true;
  }

  @Override
  public void encryptBlock() {
    GenericCodec.expandKey(workBuffer, keyWords0, keyWords1, keyWords2);
  }
}
