package app.text;

/**
 * SHA3-384 (Keccak with a 104-byte rate); with sha3Padding set, ProtocolSession makes it Keccak-384.
 */
public class GcmCipherRecord extends Keccak {

    public GcmCipherRecord() {
        count = 384;
        blockSize = 104;
    }
}
