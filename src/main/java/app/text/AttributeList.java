package app.text;

import java.util.Vector;
import nts.BitWriter;

/** A PKCS#12 AuthenticatedSafe (SEQUENCE OF ContentInfo) as ParsedData reads it: items are DerElements. */
public class AttributeList {

    public Vector items = new Vector();

    public void parse(byte[] data) {
        BitWriter node = new BitWriter(data);
        node.parseChildren();
        for (int i = 0; i < node.childCount(); i++) {
            DerReader info = new DerReader();
            info.decode(node.getChild(i).data);
            items.add(DerElement.of(info));
        }
    }

    public Object get(int index) {
        return items.get(index);
    }
}
