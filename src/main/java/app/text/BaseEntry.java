package app.text;

import java.util.Vector;
import nts.DerObject;

/** A PKCS#12 bag attribute (attribute type, SET OF values) as ParsedData.findString reads it. */
public class BaseEntry {

    public Label firstComponent = new Label();
    public Vector<DerObject> secondComponent = new Vector<DerObject>();

    public static class Label {
        public String label = "";
    }
}
