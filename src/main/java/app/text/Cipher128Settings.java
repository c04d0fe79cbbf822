/*
 * Configures ConstrainedBase for 128-bit values. The createValue and createRawValue factories pass
 * the same tag, padding and 64-bit length settings to KeyedBlockEngine and CbcEngine respectively.
 */
package app.text;

public class Cipher128Settings extends ConstrainedBase {

    public Cipher128Settings() {
        // The lower bound is 40 under RequestHandler.strictMode and 112 otherwise.
        allowedRanges = new IntTriple[]{
                new IntTriple(RequestHandler.strictMode ? 40 : 112, 128, 8)};
        rangeLimits = new IntTriple[]{
                new IntTriple(64, 64, 0)};
        currentValue = 64;
        encodedBitLength = 64;
        validatedValue = 128;
        tagOffset = 1;
        paddingBits = 1;
    }

    @Override
    public Cipher3 createValue(byte[] ba,
                               byte[] ba1) {
        return new KeyedBlockEngine(ba, ba1, tagOffset, paddingBits, encodedBitLength);
    }

    @Override
    public void setValueBytes(byte[] ba) {
        super.setValueBytes(ba);
    }

    @Override
    public void encodeValueBytes() {
        // Fills the encoded bytes with currentValue / 8 = 64 / 8 = 8 random bytes.
        setEncodedBytes(ByteUtils.randomBytes(currentValue / 8));
    }

    @Override
    public Cipher3 createRawValue(byte[] ba,
                                  byte[] ba1) {
        return new CbcEngine(ba, ba1, tagOffset, paddingBits, encodedBitLength);
    }

    @Override
    public void encodeBytes() {
        // Stores validatedValue / 8 = 128 / 8 = 16 random bytes through the superclass setter.
        super.setValueBytes(ByteUtils.randomBytes(validatedValue / 8));
    }
}
