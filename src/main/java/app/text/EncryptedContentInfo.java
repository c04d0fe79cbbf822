/*
 * Reads and writes the encrypted-content structure. readContent takes the type, then the
 * algorithm, then the optional content, in field order, and returns the offset reached as soon as
 * a field is still incomplete. writeTo encodes the same fields into a nested writer tagged with
 * this object's SEQUENCE tag.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

/**
 * SEQUENCE { contentType OBJECT IDENTIFIER, contentEncryptionAlgorithm AlgorithmIdentifier,
 * encryptedContent [0] IMPLICIT OCTET STRING OPTIONAL }.
 */
public class EncryptedContentInfo extends DerObject {
    public ObjectIdentifier type = new ObjectIdentifier();
    public PacketCodec info = new PacketCodec();
    public DeltaDecoder params = new DeltaDecoder();

    public EncryptedContentInfo() {
        tag = 48;
        // 128 is the context-specific primitive [0] tag, which replaces OCTET STRING's tag 4.
        params.tag = 128;
    }

    @Override
    public int readContent(byte[] data, int offset) {
        offset = type.parse(data, offset);
        if (!type.complete) {
            return offset;
        }
        offset = info.parse(data, offset);
        if (!info.complete) {
            return offset;
        }
        // The presence result is kept in params.validate, which writeTo checks, so an absent field
        // is neither read nor written.
        params.validate = inContent(data, offset);
        if (params.validate) {
            offset = params.parse(data, offset);
            if (!params.complete) {
                return offset;
            }
        }
        return readEoc(data, offset);
    }

    @Override
    public void writeTo(BitWriter out) {
        BitWriter inner = new BitWriter();
        type.writeTo(inner);
        info.writeTo(inner);
        if (params.validate) {
            params.writeTo(inner);
        }
        inner.tagNumber = tag;
        out.writeEncoded(inner.encode());
    }
}
