package app.text;

public class DataBuffer {
    public byte[] data = Defaults.emptyBytes;
    public int limit;
    public LongCodec codec = null;
    public int position;

    public DataBuffer() {
        this.limit = 0;
        this.position = 0;
        this.codec = createCodec();
    }

    public DataBuffer(int capacity) {
        this(new byte[capacity]);
        limit = 0;
    }

    public DataBuffer(byte[] source) {
        this(source, 0, source.length);
    }

    public DataBuffer(byte[] source, int start, int end) {
        this();
        setData(source, start, end);
    }

    public void setData(byte[] source, int start, int end) {
        if (start == 0 && end == source.length) {
            data = source;
        } else {
            data = AliasUtil.copyOfRange(source, start, end);
        }
        limit = data.length;
    }

    public void ensureCapacity(int required) {
        int shortage = position + required - data.length;
        if (shortage > 0) {
            byte[] newData = new byte[data.length + shortage];
            System.arraycopy(data, 0, newData, 0, position);
            data = newData;
        }
    }

    public void append(byte[] input, int offset, int length) {
        ensureCapacity(length);
        System.arraycopy(input, offset, data, position, length);
        position += length;
        limit += length;
    }

    public byte[] toByteArray() {
        if (limit == data.length) {
            return data;
        }
        return AliasUtil.copyOfRange(data, 0, limit);
    }

    public byte[] remainingBytes() {
        return readBytes(limit - position);
    }

    public long readLong(int byteCount) {
        ensureReadable(byteCount);
        long value = codec.decodeLong(data, position, byteCount);
        position += byteCount;
        return value;
    }

    // Reads a NUL-terminated string and moves past the terminator.
    public String readString() {
        int end = position;
        while (end < limit && data[end] != '\u0000') {
            end++;
        }
        if (end >= limit) {
            String message = StringTable.decodeChars("", 17, 42, 105);
            throw new BerException(null, 0, message);
        }
        String str = new String(data, position, end - position);
        position = end + 1;
        return str;
    }

    public int remaining() {
        return limit - position;
    }

    public byte[] copyFrom(int maxLength) {
        return AliasUtil.copyOfRange(data, maxLength, limit - maxLength);
    }

    public LongCodec createCodec() {
        return new LongByteConverter();
    }

    public void writeByte(byte value) {
        ensureCapacity(1);
        data[position++] = value;
        limit++;
    }

    public void ensureReadable(int byteCount) {
        if (position + byteCount > limit) {
            String message = StringTable.decodeChars("", 0, 17, 84);
            throw new BerException(null, 0, message);
        }
    }

    public void compact(int offset, int length) {
        if (offset + length > data.length) {
            String message = "";
            throw new BerException(null, 0, message);
        }
        int newSize = data.length - length;
        byte[] compacted = new byte[newSize];
        if (offset > 0) {
            System.arraycopy(data, 0, compacted, 0, offset);
        }
        System.arraycopy(data, offset + length, compacted, offset, newSize - offset);
        data = compacted;
        position = newSize;
        limit = newSize;
    }

    public void putShortAt(int offset, long value) {
        codec.encodeLong(value, data, offset, 2);
    }

    public final void writeLong(long value, int byteCount) {
        ensureCapacity(byteCount);
        codec.encodeLong(value, data, position, byteCount);
        position += byteCount;
        limit += byteCount;
    }

    // Writes the bytes up to the first NUL; a terminator is added only if the string had none.
    public void writeString(String str) {
        byte[] bytes = str.getBytes();
        int i;
        for (i = 0; i < bytes.length && bytes[i] != 0; i++) {
        }
        append(bytes, 0, i);
        if (i == bytes.length) {
            writeByte((byte) 0);
        }
    }

    public void writeShort(short value) {
        writeLong(value, 2);
    }

    public void write(byte[] data) {
        append(data, 0, data.length);
    }

    public int readUnsignedShort() {
        return (int) (readLong(2) & 0xFFFF);
    }

    public void writeInt(int value) {
        writeLong(value, 4);
    }

    public void writeUInt24(int value) {
        writeLong(value, 3);
    }

    public short readShort() {
        return (short) readLong(2);
    }

    public void skip(int byteCount) {
        position += byteCount;
    }

    public byte[] readBitFieldBytes() {
        int bitCount = readInt();
        int byteCount = (bitCount + 7) / 8;
        return readBytes(byteCount);
    }

    public int readUInt24() {
        return (int) readLong(3);
    }

    public int readInt() {
        return (int) readLong(4);
    }

    public void clear() {
        data = Defaults.emptyBytes;
        limit = 0;
        position = 0;
    }

    public byte readByte() {
        ensureReadable(1);
        return data[position++];
    }

    public byte[] readLengthPrefixedBytes() {
        int length = readInt();
        return readBytes(length);
    }

    public void writeUShort(int value) {
        writeLong((long) value, 2);
    }

    public byte[] readBytes(int length) {
        ensureReadable(length);
        byte[] result = new byte[length];
        int copyLen = Math.min(limit - position, length);
        System.arraycopy(data, position, result, 0, copyLen);
        position += copyLen;
        return result;
    }

    public String readLengthPrefixedString() {
        byte[] bytes = readBytes(readInt());
        return new String(bytes);
    }
}
