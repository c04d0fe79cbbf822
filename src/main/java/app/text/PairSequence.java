/*
 * DER SEQUENCE, tag 48, of a PacketCodec followed by a DeltaDecoder. readContent parses each part
 * only after the one before it reports complete, then reads the end-of-contents marker. writeTo
 * writes both parts into a scratch writer and appends the wrapped result.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

public class PairSequence extends DerObject {
    public PacketCodec firstComponent = new PacketCodec();
    public DeltaDecoder secondComponent = new DeltaDecoder();

    public PairSequence() {
        this.tag = 48;
    }

    public int readContent(byte[] input, int offset) {
        int i2 = this.firstComponent.parse(input, offset);
        // When a part is incomplete, i2 holds the offset reached so far and is returned without
        // the end-of-contents step.
        if (this.firstComponent.complete) {
            i2 = this.secondComponent.parse(input, i2);
            if (this.secondComponent.complete) {
                i2 = readEoc(input, i2);
            }
        }
        return i2;
    }

    public void writeTo(BitWriter w) {
        BitWriter temp = new BitWriter();
        this.firstComponent.writeTo(temp);
        this.secondComponent.writeTo(temp);
        // Using this.tag here keeps the written tag equal to the 48 set in the constructor.
        temp.tagNumber = this.tag;
        w.writeEncoded(temp.encode());
    }
}
