package app.text;

import nts.DerObject;

/**
 * A ContentInfo as ParsedData reads a PKCS#12 file's contents (DerSequence.root, AttributeList): its type
 * and body.value, the content read as the element it is: an OCTET STRING (DeltaDecoder) or an
 * EncryptedData (TlvSequence); any other element is kept as read.
 */
public class DerElement {

    public ObjectIdentifier type;
    public Body body = new Body();

    public static class Body {
        public DerObject value;
    }

    public static DerElement of(DerReader info) {
        DerElement element = new DerElement();
        element.type = info.type;
        byte[] inner = info.body.value;
        DerObject value = inner.length == 0 ? new DerObject()
                : (inner[0] & 0xff) == 4 ? new DeltaDecoder()
                : (inner[0] & 0xff) == 48 ? new TlvSequence() : new DerObject();
        value.setCheckTag(false);
        if (inner.length > 0) {
            value.parse(inner, 0);
        }
        element.body.value = value;
        return element;
    }
}
