package app.text;

public class ByteKeyStore extends HmacBase {
    public ByteKeyStore(byte[] key) {
        super(StringFormat.formatPrimary(467, 3, 76), key);
    }

    @Override
    public AbstractCodec createDigest(String algorithm) {
        Provider provider = ByteUtils.provider;
        return Provider2.provider.findHandle(algorithm);
    }
}
