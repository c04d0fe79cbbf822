package app.text;

public class BerEncoder extends DataBuffer {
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
