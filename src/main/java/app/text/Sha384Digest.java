/*
 * SHA-384 variant of PaddedRecord: it reports a 384-bit size, reseeds eight 64-bit state words
 * after the parent's reset, and relies on copyState for cloning.
 */
package app.text;

public class Sha384Digest extends PaddedRecord {

  public Sha384Digest() {
    count = 384;
    reset();
  }

  public Object clone() {
    Sha384Digest r = new Sha384Digest();
    copyState(r);

    return r;
  }

  public void reset() {
    super.reset();

    hashValues[0] = 0xcbbb9d5dc1059ed8L;
    hashValues[1] = 0x629a292a367cd507L;
    hashValues[2] = 0x9159015a3070dd17L;
    hashValues[3] = 0x152fecd8f70e5939L;
    hashValues[4] = 0x67332667ffc00b31L;
    hashValues[5] = 0x8eb44a8768581511L;
    hashValues[6] = 0xdb0c2e0d64f98fa7L;
    hashValues[7] = 0x47b5481dbefa4fa4L;
  }

}
