package app.text;

import java.util.zip.Adler32;
import java.util.zip.CRC32;

/**
 * Running checksums of the data written or read: the CRC-32 in value (the gzip trailer) and the
 * Adler-32 as four big-endian bytes in getBytes()/digest() (the zlib trailer).
 */
public class Checksum {

    public long value;
    private final CRC32 crc = new CRC32();
    private final Adler32 adler = new Adler32();

    public void update(byte[] data, int offset, int length) {
        crc.update(data, offset, length);
        adler.update(data, offset, length);
        value = crc.getValue();
    }

    public byte[] getBytes() {
        long sum = adler.getValue();
        return new byte[]{(byte) (sum >> 24), (byte) (sum >> 16), (byte) (sum >> 8), (byte) sum};
    }

    public byte[] digest() {
        return getBytes();
    }
}
