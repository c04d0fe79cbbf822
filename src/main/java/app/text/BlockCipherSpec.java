/*
 * Describes a block cipher to ConstrainedBase. The constructor fills the allowed and limited
 * ranges and the size fields. The factory methods pass those fields to new cipher objects, and the
 * encode methods fill bytes with random data sized from the fields.
 */
package app.text;

public class BlockCipherSpec extends ConstrainedBase {
    public BlockCipherSpec() {
        // Strict mode lowers the first bound of the allowed range from 112 to 32.
        int maxKey = RequestHandler.strictMode ? 32 : 112;
        this.allowedRanges = new IntTriple[]{new IntTriple(maxKey, 448, 1)};
        this.rangeLimits = new IntTriple[]{new IntTriple(64, 64, 0)};
        this.currentValue = 64;
        this.encodedBitLength = 64;
        this.validatedValue = 128;
        this.tagOffset = 1;
        this.paddingBits = 1;
    }

    @Override
    public Cipher3 createValue(byte[] key, byte[] iv) {
        return new BlowfishCipher(key, iv, tagOffset, paddingBits, encodedBitLength);
    }

    @Override
    public void setValueBytes(byte[] value) {
        super.setValueBytes(value);
    }

    @Override
    public void encodeValueBytes() {
        // currentValue is 64 bits, so 64 / 8 gives 8 random bytes.
        setEncodedBytes(ByteUtils.randomBytes(currentValue / 8));
    }

    @Override
    public Cipher3 createRawValue(byte[] key, byte[] iv) {
        return new AltBlockCipher(key, iv, tagOffset, paddingBits, encodedBitLength);
    }

    @Override
    public void encodeBytes() {
        // validatedValue is 128 bits, so 16 random bytes become the value.
        super.setValueBytes(ByteUtils.randomBytes(validatedValue / 8));
    }
}
