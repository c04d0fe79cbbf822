/*
 * DER node with tag 0x30 whose children must all be ObjectIdentifier instances. writeTo encodes
 * each child into a scratch writer and then emits them as one element under that tag.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

public class SequenceBuilder extends BaseNode {
    public SequenceBuilder() {
        tag = 0x30;
    }

    @Override
    public DerObject createElement() {
        return new ObjectIdentifier();
    }

    @Override
    public void writeTo(BitWriter out) {
        BitWriter temp = new BitWriter();

        for (int i = 0; i < children.size(); i++) {
                // A child of any other type throws here, and since out is written only after the
                // loop, nothing reaches it.
                if (!(children.get(i) instanceof ObjectIdentifier)) {
                    throw new BerException(null, 0xde, StringTable.decodeChars("", 0x388, 0x25, 0x79));
                } else {
                    ((ObjectIdentifier) children.get(i)).writeTo(temp);
                }
        }

        // The tag is set on the scratch writer just before encode, so the collected children are
        // wrapped once as a single element.
        temp.tagNumber = tag;
        out.writeEncoded(temp.encode());
    }

}
