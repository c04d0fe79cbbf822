package app.text;

import nts.DerObject;

/**
 * The parameters of one of Header's algorithms (chosen by a hidden OID): a SEQUENCE, kept encoded
 * as it was read and written back unchanged.
 */
public class Lz77Decoder extends DerObject {
    public Lz77Decoder() {
        tag = 48;
    }
}
