package app.text;

public class BerEncoder extends DataBuffer {

    public void writeVarIntField(long tag, long value) {
        writeLength(tag);
        // Number of bytes the variable-length encoding of the value takes
        int size;
        if (value >= 0x00L && value <= 0x3FL) {
            size = 1;
        } else {
            if (value >= 0x00L && value <= 0x3FFFL) {
                size = 2;
            } else {
                if (value >= 0x00L && value <= 0x3FFFFFFFL) {
                    size = 4;
                } else if (value >= 0x00L && value <= 0x3FFFFFFFFFFFFFFFL) {
                    size = 8;
                } else {
                    throw new ProtocolException(null, -1,
                            ThreeDsUtils.decodeChars("", 4534, 32, 80));
                }
            }
        }
        writeLength((long) size);
        writeLength(value);
    }
}
