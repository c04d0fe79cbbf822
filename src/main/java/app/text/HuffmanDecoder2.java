package app.text;

import nts.DerObject;

/**
 * The parameters of one of Header's algorithms (chosen by a hidden OID): a SEQUENCE, kept encoded
 * as it was read and written back unchanged.
 */
public class HuffmanDecoder2 extends DerObject {
    public HuffmanDecoder2() {
        tag = 48;
    }
}
