package app.text;

/** HMAC-SHA224, a keyed digest of FormatDecoder's table. */
public class DataRecord extends HmacBase {
    public DataRecord(byte[] key) {
        super(new Sha224Digest(), 64, key);
    }
}
