package app.text;

/** HMAC-SHA1, a keyed digest of FormatDecoder's table. */
public class RawDecoder extends HmacBase {
    public RawDecoder(byte[] key) {
        super(new Sha1Digest(), 64, key);
    }
}
