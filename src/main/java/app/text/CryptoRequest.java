package app.text;

import java.util.Base64;

/**
 * One encoding step over a byte block: mode 1 encodes input as Base64 into output (lines at most limit
 * characters), any other mode decodes. Written from its caller (ProxySettings' authorization field).
 */
public class CryptoRequest {
    public int mode;
    public int limit;
    public byte[] input = ByteArrays.EMPTY;
    public byte[] output = ByteArrays.EMPTY;

    public CryptoRequest(Object owner, Object lock) {
    }

    public void run(int step) {
        if (mode == 1) {
            output = (limit > 0 && limit < Integer.MAX_VALUE
                    ? Base64.getMimeEncoder(limit / 4 * 4, new byte[] {13, 10})
                    : Base64.getEncoder()).encode(input);
        } else {
            output = Base64.getMimeDecoder().decode(input);
        }
    }
}
