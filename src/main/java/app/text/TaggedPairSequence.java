/*
 * DER SEQUENCE pairing an ObjectIdentifier with a GroupCodec. readContent parses both from
 * position mask, stopping early if a part is incomplete, and then reads the end-of-contents
 * marker. writeTo encodes the identifier from its oidText, adds the second part and wraps both as
 * one SEQUENCE.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

public class TaggedPairSequence extends DerObject {
    public ObjectIdentifier firstComponent = new ObjectIdentifier();
    public GroupCodec secondComponent = new GroupCodec();

    public TaggedPairSequence() {
        this.tag = 48;
    }

    public int readContent(byte[] data, int mask) {
        int hdr = this.firstComponent.parse(data, mask);
        if (!this.firstComponent.complete) {
            return hdr;
        }
        hdr = this.secondComponent.parse(data, hdr);
        if (!this.secondComponent.complete) {
            return hdr;
        }
        return readEoc(data, hdr);
    }

    public void writeTo(BitWriter w) {
        BitWriter temp = new BitWriter();
        // Tag 6 is the DER OBJECT IDENTIFIER tag; the dotted text from oidText is parsed into arcs
        // before writing.
        temp.writeOidArray(BitWriter.parseOid(this.firstComponent.oidText), 6);
        this.secondComponent.writeTo(temp);
        // The tag is fixed at 48 here, not read from this.tag, so changing the tag field does not
        // affect the output.
        temp.tagNumber = 48;
        w.writeEncoded(temp.encode());
    }
}
