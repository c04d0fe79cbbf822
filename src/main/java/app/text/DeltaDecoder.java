package app.text;

import nts.DerObject;

/**
 * An OCTET STRING value (a salt, an IV, a key's parameters); keySize is the key length in bits that
 * the parameters belong to, set by subclasses such as Key128Params.
 */
public class DeltaDecoder extends DerObject {

    public int keySize;

    public DeltaDecoder() {
        tag = 4;
    }
}
