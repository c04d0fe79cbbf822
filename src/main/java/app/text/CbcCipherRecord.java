package app.text;

/**
 * SHA3-256 (Keccak with a 136-byte rate); with sha3Padding set, ProtocolSession makes it Keccak-256.
 */
public class CbcCipherRecord extends Keccak {

    public CbcCipherRecord() {
        count = 256;
        blockSize = 136;
    }
}
