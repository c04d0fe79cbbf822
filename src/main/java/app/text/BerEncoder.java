package app.text;

/**
 * Writes lengths as variable-size integers whose two high bits of the first byte give the size.
 */
public class BerEncoder extends DataBuffer {

    public BerEncoder() {
    }

    public BerEncoder(byte[] data) {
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

  // Reads an unsigned value whose width in bytes (1, 2, 4 or 8) is given by the top two bits
  // of the first byte; the width is stored in words[0] when the array has room for it.
  public long readSizedLong(int[] words) {
    long value = readByte() & 0xFFL;
    int topBits = (int) value & 0xC0; // 11000000
    int widthShift = topBits >> 6;
    int length = 1 << widthShift;
    value &= 0x3F;

    if (words != null && words.length > 0) {
      words[0] = length;
    }

    if (length == 1) {
      return value;
    } else if (length == 2) {
      value <<= 8;
      return value | (readByte() & 0xFF);
    } else if (length == 4) {
      value <<= 24;
      return value | readUInt24();
    } else if (length == 8) {
      value <<= 56;
      return value | readLong(7);
    }
    throw new BerException(null,
        -1, StringTable.decodeChars("", 4566, 41, 111));
  }


    public void writeLength(long length) {
        int b;    // Last byte of the encoded length.

        if (length < 0L || length > 63L) {// More than 6 bits.
            if (length >= 0L && length <= 0x00003FFF) { // Fits in 14 bits: 2 bytes.
                writeByte((byte) (((length >> 8) & 0xFF) | 0x40));
                b = (int) (length & 0xFF);
            } else if (length >= 0L && length <= 0x3FFFFFFF) {// Fits in 30 bits: 4 bytes.
                writeByte((byte) (((length >> 24) & 0xFF) | 0x80));
                writeByte((byte) ((length >> 16) & 0xFF));
                writeByte((byte) ((length >> 8) & 0xFF));
                b = (int) (length & 0xFF);
            } // Fits in 62 bits: 8 bytes.
            else if (length >= 0L && length <= 0x3FFFFFFFFFFFFFFFL) {
                writeByte((byte) (((length >> 56) & 0xFF) | 0xC0));
                writeByte((byte) ((length >> 48) & 0xFF));
                writeByte((byte) ((length >> 40) & 0xFF));
                writeByte((byte) ((length >> 32) & 0xFF));
                writeByte((byte) ((length >> 24) & 0xFF));
                writeByte((byte) ((length >> 16) & 0xFF));
                writeByte((byte) ((length >> 8) & 0xFF));
                b = (int) (length & 0xFF);
            } else {
                throw new BerException(
                    null, -1, StringTable.decodeChars("", 0X118E, 0X28, 0));
            }
        } else { // Fits in 6 bits: 1 byte.
            b = (int) length;
        }
        // Write last byte.
        writeByte((byte) b);
    }

    public void writeBytes(byte[] b) {
        writeLength((long) b.length);
        if (b.length > 0) {
            write(b);
        }
    }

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

    // Reads the value twice: first to get its expected size, then to read it and compare the size read.
    public long readLong() {
        int totalLengthInBytes = (int) readSizedLong(null);

        int[] oBlockLength = new int[1];
        long l = readSizedLong(oBlockLength);

        if (totalLengthInBytes != oBlockLength[0]) {
            throw new ProtocolException(null, -1, ThreeDsUtils.decodeChars("", 4607, 52, 49));
        }

        return l;
    }

    @Override
    public void clear() {
        position = 0;
        limit = 0;
    }
}
