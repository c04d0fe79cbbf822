/*
 * Writes its children in order into a scratch BitWriter, rejecting any child that is not a
 * DataNode, then emits that buffer to the caller's writer as one element tagged 0x30.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

/**
 * Node that encodes its children, each of which must be a {@link DataNode},
 * under tag 0x30.
 */
public class ListEncoder extends BaseNode {

    public ListEncoder() {
        tag = 0x30;
    }

    @Override
    public DerObject createElement() {
        return new DataNode();
    }

    @Override
    public void writeTo(BitWriter out) {
        BitWriter writer = new BitWriter();
        for (int index = 0; index < children.size(); ++index) {
            DerObject obj = children.get(index);
            if (!(obj instanceof DataNode)) {
                throw new BerException(null, 222, StringTable.decodeChars("", 46, 41, 65));
            }
            Encodable pair = (Encodable) obj;
            pair.writeTo(writer);
        }
        // The tag is set after all children are buffered and before encode(), so they are wrapped
        // under this node's tag.
        writer.tagNumber = tag;
        out.writeEncoded(writer.encode());
    }

}
