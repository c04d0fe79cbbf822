/*
 * A DER sequence with tag 48 whose three fields are read and written in a fixed order: an integer,
 * a sequence field and an attribute.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

public class ChainedCodec extends DerObject {
    public BigEndianInt stageOne = new BigEndianInt();
    public SequenceField stageTwo = new SequenceField();
    public Attribute stageThree = new Attribute();

    public ChainedCodec(DataSource source) {
        tag = 48;
        // Replaces the default attribute with one built from the given source.
        stageThree = new Attribute(source);
    }

    @Override
    public int readContent(byte[] data, int offset) {
        // Each stage starts where the previous one ended, and an incomplete stage returns its
        // offset at once, so later stages never read partial input.
        int afterOne = stageOne.parse(data, offset);
        if (!stageOne.complete) {
            return afterOne;
        }
        int afterTwo = stageTwo.parse(data, afterOne);
        if (!stageTwo.complete) {
            return afterTwo;
        }
        int afterThree = stageThree.parse(data, afterTwo);
        if (!stageThree.complete) {
            return afterThree;
        }
        // After all three fields, the end-of-contents marker is read.
        return readEoc(data, afterThree);
    }

    @Override
    public void writeTo(BitWriter node) {
        // Fields go into a child writer first, then reach node as one element carrying this
        // object's tag.
        BitWriter child = new BitWriter();
        BigEndianInt stage = stageOne;
        child.writeInteger(stage.value2, stage.tag);
        stageTwo.writeTo(child);
        stageThree.writeTo(child);
        child.tagNumber = tag;
        node.writeRaw(child.encode());
    }
}
