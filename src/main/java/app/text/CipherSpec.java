/*
 * Cipher settings that build cipher objects from a key and an IV. When tagOffset is 7, both
 * factories return a MediaSource that differs only in its boolean flag; otherwise they return a
 * CbcEncryptor or an AesCipher.
 */
package app.text;

public class CipherSpec extends ConstrainedBase {

    @Override
    public Cipher3 createValue(byte[] key, byte[] iv) {
        return (this.tagOffset == 7) ?
                new MediaSource(key, true) : new CbcEncryptor(key, iv, this.tagOffset, this.paddingBits, this.encodedBitLength);
    }

    @Override
    public void encodeValueBytes() {
        // Bit count to bytes: the default currentValue of 128 gives 16 random bytes.
        setEncodedBytes(ByteUtils.randomBytes(this.currentValue / 8));
    }

    @Override
    public Cipher3 createRawValue(byte[] key, byte[] iv) {
        return (this.tagOffset == 7) ?
                new MediaSource(key, false) : new AesCipher(key, iv, this.tagOffset, this.paddingBits, this.encodedBitLength);
    }

    @Override
    public void encodeBytes() {
        setValueBytes(ByteUtils.randomBytes(this.validatedValue / 8));
    }


    {
        this.tagOffset = 1;
        this.paddingBits = 1;
        this.allowedRanges = new IntTriple[] { new IntTriple(128, 256, 64) };
        this.rangeLimits = new IntTriple[] { new IntTriple(128, 128, 0) };
        this.currentValue = this.encodedBitLength = 128;
        // With validatedValue at 256, encodeBytes produces 32 random bytes.
        this.validatedValue = 256;
    }
}
