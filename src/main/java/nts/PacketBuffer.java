package nts;

import app.text.BerEncoder;

/**
 * Adds no members of its own and inherits all behavior from BerEncoder.
 */
public class PacketBuffer extends BerEncoder {
    public PacketBuffer() {
    }

    /**
     * Passes the given array straight to the matching superclass constructor.
     */
    public PacketBuffer(byte[] data) {
        super(data);
    }
}
