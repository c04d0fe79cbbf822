package app.text;

import java.util.Vector;
import nts.BitWriter;

/** A SEQUENCE OF Extension as LicenseParser reads it: each item is one extension's element (OID, critical, value). */
public class Attributes {

    public Vector<BitWriter> items = new Vector<BitWriter>();

    public void load(byte[] data) {
        BitWriter node = new BitWriter(data);
        node.parseRecursive();
        for (int i = 0; i < node.childCount(); i++) {
            items.add(node.getChild(i));
        }
    }
}
