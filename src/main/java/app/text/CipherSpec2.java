package app.text;

public class CipherSpec2 extends ConstrainedBase {
    private static final int DEFAULT_BITS = 16 * 8; // 128
    private static final int ALL_BITS = 8 * 8 * 4; // 256

    public CipherSpec2() {
        allowedRanges = new IntTriple[]{
            new IntTriple(DEFAULT_BITS, ALL_BITS, 8)
        };
        rangeLimits = new IntTriple[]{new IntTriple(DEFAULT_BITS, DEFAULT_BITS, 0)};
        minBits = DEFAULT_BITS;
        blockBits = DEFAULT_BITS;
        maxBits = ALL_BITS;
        rounds = 1;
        paddingMode = 1;
    }

    @Override
    public Cipher3 createValue(byte[] key, byte[] iv) {
        return new EncryptCipher(key, iv, rounds, paddingMode, blockBits);
    }

    @Override
    public void setValueBytes(byte[] bytes) {
        super.setValueBytes(bytes);
    }

    @Override
    public void encodeValueBytes() {
        setMinBytes(ByteUtils.randomBytes(minBits / 8));
    }

    @Override
    public Cipher3 createRawValue(byte[] key, byte[] iv) {
        return new DecryptCipher(key, iv, rounds, paddingMode, blockBits);
    }

    @Override
    public void encodeBytes() {
        super.setValueBytes(ByteUtils.randomBytes(maxBits / 8));
    }
}
