/*
 * Describes a cipher key setting whose allowed range is built from 128, 256 and 8, with current
 * and encoded bit lengths starting at 128. It builds Cipher3 objects for encrypting (createValue)
 * or decrypting (createRawValue) from a key and IV, passing the stored tag offset, padding bits
 * and encoded bit length. Its two encode methods fill key material with random bytes sized from
 * bit counts.
 */
package app.text;

public class CipherSpec2 extends ConstrainedBase {
    private static final int DEFAULT_BITS = 16 * 8; // 128
    private static final int ALL_BITS = 8 * 8 * 4; // 256

    public CipherSpec2() {
        allowedRanges = new IntTriple[]{
            new IntTriple(DEFAULT_BITS, ALL_BITS, 8)
        };
        rangeLimits = new IntTriple[]{new IntTriple(DEFAULT_BITS, DEFAULT_BITS, 0)};
        currentValue = DEFAULT_BITS;
        encodedBitLength = DEFAULT_BITS;
        validatedValue = ALL_BITS;
        tagOffset = 1;
        paddingBits = 1;
    }

    @Override
    public Cipher3 createValue(byte[] key, byte[] iv) {
        return new EncryptCipher(key, iv, tagOffset, paddingBits, encodedBitLength);
    }

    @Override
    public void setValueBytes(byte[] bytes) {
        super.setValueBytes(bytes);
    }

    @Override
    public void encodeValueBytes() {
        // Sizes are kept in bits, so the default of 128 gives 16 random bytes.
        setEncodedBytes(ByteUtils.randomBytes(currentValue / 8));
    }

    @Override
    public Cipher3 createRawValue(byte[] key, byte[] iv) {
        return new DecryptCipher(key, iv, tagOffset, paddingBits, encodedBitLength);
    }

    @Override
    public void encodeBytes() {
        // This uses validatedValue rather than currentValue, so it draws 32 bytes unless
        // validatedValue is changed.
        super.setValueBytes(ByteUtils.randomBytes(validatedValue / 8));
    }
}
