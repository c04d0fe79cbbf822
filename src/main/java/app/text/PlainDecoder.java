package app.text;

/** HMAC-RIPEMD160, a keyed digest of FormatDecoder's table. */
public class PlainDecoder extends HmacBase {
    public PlainDecoder(byte[] key) {
        super(new CompressedRecord(), 64, key);
    }
}
