package app.text;

import nts.DerObject;

/** A DSA public key (INTEGER y) as WrappedKeyReader reads it; CertKeyStore takes the key size from its parameters. */
public class ExceptionBase extends DerObject {

    public ExceptionBase() {
        tag = 2;
    }

    /** The content bytes of the first INTEGER in a SEQUENCE's content. */
    static byte[] firstInteger(byte[] content) {
        DerObject number = new DerObject();
        number.tag = 2;
        number.parse(content, 0);
        return number.value;
    }
}
