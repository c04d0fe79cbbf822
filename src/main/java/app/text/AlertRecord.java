package app.text;

/**
 * SHAKE128 (168-byte rate) with 256 bits of output: DeflateParams' sibling in ProtocolSession's
 * table (SHAKE256 with 512 bits).
 */
public class AlertRecord extends DeflateBase {

    public AlertRecord() {
        bufferSize = 256;
        blockSize = 168;
    }
}
