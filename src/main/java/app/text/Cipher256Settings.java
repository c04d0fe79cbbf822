/*
 * Configures ConstrainedBase for 256-bit values with a 512-bit encoded length. Both factories pass
 * tag, padding, a zero long, 20 rounds and variant 1, building CipherStream or TeaBlockStream.
 */
package app.text;

public class Cipher256Settings extends ConstrainedBase {
    public int rounds = 0;
    public int variant = 1;

    public Cipher256Settings() {
        allowedRanges = new IntTriple[]{
                new IntTriple(128, 256, 128)};
        rangeLimits = new IntTriple[]{
                new IntTriple(512, 512, 0)};
        currentValue = 512;
        encodedBitLength = 512;
        validatedValue = 256;
        rounds = 20;
        paddingBits = 1;
    }

    @Override
    public Cipher3 createValue(byte[] ba,
                               byte[] ba1) {
        return new CipherStream(ba, ba1, tagOffset, paddingBits, 0L, rounds, variant);
    }

    @Override
    public void encodeValueBytes() {
        // Draws encodedBitLength / 8 = 512 / 8 = 64 random bytes.
        setEncodedBytes(ByteUtils.randomBytes(encodedBitLength / 8));
    }

    @Override
    public Cipher3 createRawValue(byte[] ba,
                                  byte[] ba1) {
        return new TeaBlockStream(ba, ba1, tagOffset, paddingBits, 0L, rounds, variant);
    }

    @Override
    public void setEncodedBytes(byte[] ba) {
        // Cloning means later writes to the caller's array do not alter encodedBytes.
        encodedBytes = ba.clone();
    }

    @Override
    public void encodeBytes() {
        // Generates validatedValue / 8 = 256 / 8 = 32 random bytes as the value.
        setValueBytes(ByteUtils.randomBytes(validatedValue / 8));
    }
}
