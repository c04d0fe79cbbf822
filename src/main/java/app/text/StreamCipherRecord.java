package app.text;

/**
 * SHA3-224 (Keccak with a 144-byte rate); with sha3Padding set, ProtocolSession makes it Keccak-224.
 */
public class StreamCipherRecord extends Keccak {

    public StreamCipherRecord() {
        count = 224;
        blockSize = 144;
    }
}
