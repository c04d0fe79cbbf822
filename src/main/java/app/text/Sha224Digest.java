package app.text;

/**
 * SHA-224 (FIPS 180-4): SHA-256 with its own initial value, cut to 224 bits.
 */
public class Sha224Digest extends Sha256Digest {

    public Sha224Digest() {
        count = 224;
    }

    protected int[] initialState() {
        return new int[] {0xc1059ed8, 0x367cd507, 0x3070dd17, 0xf70e5939, 0xffc00b31, 0x68581511, 0x64f98fa7, 0xbefa4fa4};
    }
}
