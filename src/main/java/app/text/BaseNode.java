package app.text;

import java.util.Vector;
import nts.DerObject;

/**
 * A constructed ASN.1 value holding any number of elements of one type (SEQUENCE OF / SET OF).
 * Subclasses set the tag, make each element with createElement() and encode the elements in writeTo.
 */
public abstract class BaseNode extends DerObject {

    public Vector<DerObject> children = new Vector<DerObject>();

    /** The element being read; kept between calls while the input is incomplete. */
    public DerObject current = null;

    public abstract DerObject createElement();

    @Override
    public int readContent(byte[] data, int offset) {
        while (inContent(data, offset)) {
            if (current == null) {
                current = createElement();
            }
            offset = current.parse(data, offset);
            if (!current.complete) {
                return offset;
            }
            children.add(current);
            current = null;
        }
        return readEoc(data, offset);
    }
}
