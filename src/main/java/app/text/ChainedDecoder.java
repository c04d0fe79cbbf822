/*
 * Reads and writes a DER SEQUENCE holding an identifier and optional parameters. readContent fills
 * primaryDecoder, then activeDecoder if content remains; writeTo encodes both, in that order,
 * inside a tag-48 wrapper.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

/**
 * An AlgorithmIdentifier (SEQUENCE { OID, parameters OPTIONAL }) as WrappedKeyReader and CertKeyStore read
 * it: primaryDecoder is the OID, activeDecoder the parameters (an OID for a named curve).
 */
public class ChainedDecoder extends DerObject {

    public ObjectIdentifier primaryDecoder = new ObjectIdentifier();
    public DerObject activeDecoder = new DerObject();

    public ChainedDecoder() {
        tag = 48;
    }

    @Override
    public int readContent(byte[] data, int offset) {
        offset = primaryDecoder.parse(data, offset);
        if (!primaryDecoder.complete) {
            return offset;
        }
        if (!activeDecoder.complete && inContent(data, offset)) {
            // A parameter whose tag byte is 6 (OBJECT IDENTIFIER) gets an ObjectIdentifier
            // decoder; any other tag stays with the generic DerObject.
            if ((data[offset] & 0xff) == 6 && !(activeDecoder instanceof ObjectIdentifier)) {
                activeDecoder = new ObjectIdentifier();
            }
            activeDecoder.setCheckTag(false);
            offset = activeDecoder.parse(data, offset);
            if (!activeDecoder.complete) {
                return offset;
            }
        } else {
            // Without parameters, the empty activeDecoder's validate flag is cleared.
            activeDecoder.validate = false;
        }
        return readEoc(data, offset);
    }

    @Override
    public void writeTo(BitWriter out) {
        BitWriter inner = new BitWriter();
        primaryDecoder.writeTo(inner);
        // Parameters that were never completed are left out of the encoding.
        if (activeDecoder.complete) {
            activeDecoder.writeTo(inner);
        }
        inner.tagNumber = tag;
        out.writeEncoded(inner.encode());
    }
}
