package nts;

public class PacketBuffer extends DataBuffer {
    public PacketBuffer() {
    }

    public PacketBuffer(byte[] data) {
        super(data);
    }

    // Number of bytes a non-negative value needs in the variable-length encoding, or -1 if it does not fit.
    public static int encodedSize(long l) {
        if (l < 0L)
            throw new BerException(null, -1, StringTable.decodeChars("",
                    4453, 41, 107)
                    + l);

        if (l <= 63L)
            return 1;
        if (l <= 16383L)
            return 2;
        if (l <= 1073741823L)
            return 4;
        if (l <= 4611686018427387903L)
            return 8;
        return -1;
    }
}
