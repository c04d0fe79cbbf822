package nts;

import app.text.DataBuffer;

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
}
