/*
 * Reads and writes a structure of three parts in fixed order, a BigEndianInt, a PacketCodec and a
 * DeltaDecoder, under outer tag 48.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

public class MultiStageCodec extends DerObject {
    public BigEndianInt firstStage;
    public PacketCodec secondStage;
    public DeltaDecoder thirdStage;

    public MultiStageCodec() {
        this.firstStage = new BigEndianInt();
        this.secondStage = new PacketCodec();
        this.thirdStage = new DeltaDecoder();
        this.tag = 48;
    }

    @Override
    public int readContent(byte[] input, int pos) {
        // Each stage must report complete before the next one is parsed; otherwise the position
        // reached so far is returned at once. After the third stage, readEoc handles what follows.
        pos = this.firstStage.parse(input, pos);
        if (!this.firstStage.complete) {
            return pos;
        } else {
            pos = this.secondStage.parse(input, pos);
            if (!this.secondStage.complete) {
                return pos;
            } else {
                pos = this.thirdStage.parse(input, pos);
                return !this.thirdStage.complete ? pos : this.readEoc(input, pos);
            }
        }
    }

    @Override
    public void writeTo(BitWriter target) {
        // The parts are written into a separate BitWriter, which is given this object's tag and
        // encoded as one unit into target.
        BitWriter node = new BitWriter();
        node.writeInteger(this.firstStage.value2, this.firstStage.tag);
        this.secondStage.writeTo(node);
        node.writeTagged(this.thirdStage.value, this.thirdStage.tag);
        node.tagNumber = this.tag;
        target.writeEncoded(node.encode());
    }
}
