package app.text;

public class BlockCipherSpec extends ConstrainedBase {
    public BlockCipherSpec() {
        int maxKey = RequestHandler.strictMode ? 32 : 112;
        this.allowedRanges = new IntTriple[]{new IntTriple(maxKey, 448, 1)};
        this.rangeLimits = new IntTriple[]{new IntTriple(64, 64, 0)};
        this.keyBits = 64;
        this.blockBits = 64;
        this.ivBits = 128;
        this.rounds = 1;
        this.stride = 1;
    }

    @Override
    public BlockCipher3 createValue(byte[] key, byte[] iv) {
        return new BlowfishCipher(key, iv, rounds, stride, blockBits);
    }

    @Override
    public void setValueBytes(byte[] value) {
        super.setValueBytes(value);
    }

    @Override
    public void encodeValueBytes() {
        setEncodedBytes(ByteUtils.randomBytes(keyBits / 8));
    }

    @Override
    public BlockCipher3 createRawValue(byte[] key, byte[] iv) {
        return new AltBlockCipher(key, iv, rounds, stride, blockBits);
    }

    @Override
    public void encodeBytes() {
        super.setValueBytes(ByteUtils.randomBytes(ivBits / 8));
    }
}
