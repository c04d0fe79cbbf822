/*
 * Encodes a constructed node with tag 49 whose children must all be OptionalFieldsMessage, the
 * type createElement supplies. writeTo encodes the children in order into a fresh BitWriter, sets
 * the tag on it and appends its encoding to out.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

public class SequenceType extends BaseNode {
    public SequenceType() { this.tag = 49; }

    @Override
    public DerObject createElement() {
        return new OptionalFieldsMessage();
    }

    @Override
    public void writeTo(BitWriter out) {
        BitWriter inner = new BitWriter();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof OptionalFieldsMessage) {
                ((OptionalFieldsMessage) children.get(i)).writeTo(inner);
            } else {
                // Any other child type aborts the encoding with BerException code 222 before
                // anything reaches out.
                throw new BerException(null, 222,
                        StringTable.decodeChars("", 261, 37, 50));
            }
        }
        inner.tagNumber = tag;
        out.writeRaw(inner.encode());
    }
}
