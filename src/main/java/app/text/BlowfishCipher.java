/*
 * Derives an 18-word P-array and four 256-word S-boxes from the key once, at construction; each
 * encryptBlock call then hands the inherited work buffer and those tables to
 * VideoCodecA.processBlock.
 */
package app.text;

public class BlowfishCipher extends BlockCipherMode {
  public int[] pArray;
  public int[] s0;
  public int[] s1;
  public int[] s2;
  public int[] s3;

  public BlowfishCipher(byte[] key, byte[] iv, int a4, int b4, int c4) {
    super(iv, 8, 8, a4, b4, c4);
    pArray = new int[18];
    s0 = new int[256];
    s1 = new int[256];
    s2 = new int[256];
    s3 = new int[256];
    VideoCodecA.setup(key, pArray, s0, s1, s2, s3);
    initialized = true;
  }

  @Override
  public void encryptBlock() {
    VideoCodecA.processBlock(workBuffer, pArray, s0, s1, s2, s3);
  }
}
