package app.text;

import java.io.IOException;

/**
 * Raw deflate (RFC 1951) of inputData from position into engine, on the library's BlockOutputStream:
 * AeadCipher compresses a payload with it before sealing.
 */
public class CipherRun {

    public int position;
    public byte[] inputData;
    public boolean running;
    public ZipBuffer engine = new ZipBuffer();

    public CipherRun(Object owner, Object lock) {
    }

    public void process(boolean last) {
        try {
            BlockOutputStream out = new BlockOutputStream(engine);
            out.write(inputData, position, inputData.length - position);
            if (last) {
                out.close();
            } else {
                out.flush();
            }
        } catch (IOException e) {
            throw new ProtocolException(e, ProtocolException.describe(e));
        }
    }
}
