package app.text;

import nts.DerObject;

/** A BIT STRING value (a public key's bits; the key-usage header CertRecord.getVersion reads), written from its callers. */
public class CurveParams extends DerObject {

    public CurveParams() {
        tag = 3;
    }

    /** A BIT STRING already read, holding the given content. */
    public CurveParams(byte[] content) {
        this();
        value = content;
        complete = true;
    }
}
