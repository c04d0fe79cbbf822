package app.text;

import nts.BitWriter;
import nts.DerObject;

/** An explicitly tagged field ([n] EXPLICIT): the given tag wraps one encoded value, read by the decoder handed to readValue. */
public class SizedField extends DerObject {
    public DerObject body = new DerObject();

    public SizedField(int tag) {
        this.tag = tag;
    }

    public int readValue(byte[] data, int offset, DerObject decoder) {
        if (!headerRead) {
            body = decoder;
        }
        return parse(data, offset);
    }

    @Override
    public int readContent(byte[] data, int offset) {
        offset = body.parse(data, offset);
        if (!body.complete) {
            return offset;
        }
        return readEoc(data, offset);
    }

    @Override
    public void writeTo(BitWriter out) {
        BitWriter inner = new BitWriter();
        body.writeTo(inner);
        inner.tagNumber = tag;
        out.writeEncoded(inner.encode());
    }
}
