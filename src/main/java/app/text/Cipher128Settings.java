package app.text;

public class Cipher128Settings extends ConstrainedBase {

    public Cipher128Settings() {
        keySpecs = new IntTriple[]{
                new IntTriple(RequestHandler.strictMode ? 40 : 112, 128, 8)};
        blockSpecs = new IntTriple[]{
                new IntTriple(64, 64, 0)};
        keyBits = 64;
        blockBits = 64;
        defaultKeyBits = 128;
        mode = 1;
        flags = 1;
    }

    @Override
    public Cipher3 createValue(byte[] ba,
                               byte[] ba1) {
        return new KeyedBlockEngine(ba, ba1, mode, flags, blockBits);
    }

    @Override
    public void setValueBytes(byte[] ba) {
        super.setValueBytes(ba);
    }

    @Override
    public void encodeValueBytes() {
        setEncodedBytes(ByteUtils.randomBytes(keyBits / 8));
    }

    @Override
    public Cipher3 createRawValue(byte[] ba,
                                  byte[] ba1) {
        return new CbcEngine(ba, ba1, mode, flags, blockBits);
    }

    @Override
    public void encodeBytes() {
        super.setValueBytes(ByteUtils.randomBytes(defaultKeyBits / 8));
    }
}
