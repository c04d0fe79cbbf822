package app.text;

import nts.BitWriter;
import nts.DerObject;

/**
 * A ContentInfo: SEQUENCE { contentType OBJECT IDENTIFIER, content [0] EXPLICIT ANY OPTIONAL }.
 * The content is kept encoded; body.validate tells whether it is present.
 */
public class DerReader extends DerObject {
    public ObjectIdentifier type = new ObjectIdentifier();
    public DerObject body = new DerObject();
    /** The content as ArchiveLoader reads it: root.body is a SignedData when the content holds one, else body. */
    public Content root = new Content();

    public static class Content {
        public DerObject body;
    }

    public DerReader() {
        tag = 48;
        body.tag = 160;
    }

    @Override
    public int readContent(byte[] data, int offset) {
        offset = type.parse(data, offset);
        if (!type.complete) {
            return offset;
        }
        body.validate = inContent(data, offset);
        if (body.validate) {
            offset = body.parse(data, offset);
            if (!body.complete) {
                return offset;
            }
            root.body = SignedData.of(body.value, body);
        }
        return readEoc(data, offset);
    }

    @Override
    public void writeTo(BitWriter out) {
        BitWriter inner = new BitWriter();
        type.writeTo(inner);
        if (body.validate) {
            body.writeTo(inner);
        }
        inner.tagNumber = tag;
        out.writeEncoded(inner.encode());
    }
}
