/*
 * A DER SET node that accepts children of any tag. It keeps each child's own tag when reading, so
 * the set is written back with those tags.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

/** SET OF ANY: the values of an attribute, each kept encoded under its own tag. */
public class GroupCodec extends BaseNode {

    public GroupCodec() {
        // 49 is 0x31, the constructed universal SET tag.
        tag = 49;
    }

    @Override
    public DerObject createElement() {
        DerObject element = new DerObject();
        // With tag checking off, a child of any tag is read instead of being rejected.
        element.setCheckTag(false);
        return element;
    }

    @Override
    public int readContent(byte[] data, int offset) {
        offset = super.readContent(data, offset);
        for (int i = 0; i < children.size(); i++) {
            // Each child takes the tag byte it was read with, so writing it again reproduces that
            // tag rather than a default.
            children.get(i).tag = children.get(i).tagByte;
        }
        return offset;
    }

    @Override
    public void writeTo(BitWriter out) {
        BitWriter inner = new BitWriter();
        for (int i = 0; i < children.size(); i++) {
            children.get(i).writeTo(inner);
        }
        // The children are encoded into a separate buffer first, then wrapped as one element under
        // this node's tag.
        inner.tagNumber = tag;
        out.writeEncoded(inner.encode());
    }
}
