/*
 * HmacBase built from encoded key bytes and a name that TextCodec decodes.
 */
package app.text;

public class EncodedKey extends HmacBase {
    public EncodedKey(byte[] encoded) {
        super(TextCodec.decodeUnit(0, 6, 0x52), encoded);
    }
}
