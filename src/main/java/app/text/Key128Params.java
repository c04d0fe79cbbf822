package app.text;

/**
 * 128 bits key block cipher params
 */

public class Key128Params extends DeltaDecoder {
    public Key128Params() {
        keySize = 128;
    }
}
