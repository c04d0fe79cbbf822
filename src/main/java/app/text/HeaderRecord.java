package app.text;

/** HMAC-SHA384, a keyed digest of FormatDecoder's table. */
public class HeaderRecord extends HmacBase {
    public HeaderRecord(byte[] key) {
        super(new Sha384Digest(), 128, key);
    }
}
