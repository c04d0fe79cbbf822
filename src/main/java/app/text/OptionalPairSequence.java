/*
 * DER SEQUENCE, tag 48, of a DeltaDecoder followed by a BigEndianInt. readContent parses the two
 * parts in order and reads the end-of-contents marker last. writeTo gathers both encodings in a
 * scratch writer and then appends the finished sequence to the target writer.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

public class OptionalPairSequence extends DerObject {
    public DeltaDecoder firstComponent = new DeltaDecoder();
    public BigEndianInt secondComponent = new BigEndianInt();

    public OptionalPairSequence() {
        this.tag = 48;
    }

    public int readContent(byte[] input, int offset) {
        int offset2 = this.firstComponent.parse(input, offset);
        // An incomplete first part stops parsing and returns the offset reached, leaving the
        // second part unread.
        if (!this.firstComponent.complete) {
            return offset2;
        }
        int offset3 = this.secondComponent.parse(input, offset2);
        if (!this.secondComponent.complete) {
            return offset3;
        }
        return readEoc(input, offset3);
    }

    public void writeTo(BitWriter w) {
        BitWriter temp = new BitWriter();
        this.firstComponent.writeTo(temp);
        // The second part is written from its value2 and tag fields rather than through its own
        // writeTo.
        temp.writeInteger(this.secondComponent.value2, this.secondComponent.tag);
        temp.tagNumber = this.tag;
        // The scratch writer is tagged before encode, so the contents come out wrapped as one
        // constructed SEQUENCE.
        w.writeEncoded(temp.encode());
    }
}
