/*
 * Node with tag 49 whose children must all be TaggedPairSequence elements. writeTo encodes the
 * children into a fresh BitWriter, sets the tag and writes the encoded result to the outer writer.
 * When retainHeader is set, readHeader also keeps a copy of the raw tag and length bytes from the
 * first header it reads.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

public class SetNode extends BaseNode {
    public byte[] headerBytes = null;
    public boolean retainHeader = false;

    public SetNode() {
        tag = 49;
    }

    @Override
    public DerObject createElement() {
        return new TaggedPairSequence();
    }

    @Override
    public void writeTo(BitWriter writer) {
        // The children go into a separate writer first, so the tag can be applied to their
        // combined bytes.
        BitWriter newBw = new BitWriter();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof TaggedPairSequence) {
                TaggedPairSequence seq = (TaggedPairSequence) children.get(i);
                seq.writeTo(newBw);
            } else {
                // Any other child type stops encoding with BerException code 222.
                throw new BerException(null, 222, StringTable.decodeChars("", 46, 46, 124));
            }
        }
        newBw.tagNumber = tag;
        writer.writeEncoded(newBw.encode());
    }

    @Override
    public int readHeader(byte[] data, int offset) {
        int size = super.readHeader(data, offset);
        if (retainHeader) {
            // Read encoded length and store if necessary
            if (headerBytes == null) {
                // The second byte is the length byte. With its high bit clear the header is 2
                // bytes. With it set, the low 7 bits count the length bytes that follow, so 0x82
                // gives a 4-byte header.
                int len = data[offset + 1] & 0xff;
                if ((len & 0x80) > 0) {
                    headerBytes = new byte[(len & ~0x80) + 2];
                    for (int i = 0; i < headerBytes.length; i++) {
                        headerBytes[i] = data[offset + i];
                    }
                } else {
                    headerBytes = new byte[] {data[offset], data[offset + 1]};
                }
            }
        }
        return size;
    }
}
