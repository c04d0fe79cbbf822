package app.text;

/** HMAC-MD5, a keyed digest of FormatDecoder's table. */
public class CipherEngine2 extends HmacBase {
    public CipherEngine2(byte[] key) {
        super(new ChecksumEngine(), 64, key);
    }
}
