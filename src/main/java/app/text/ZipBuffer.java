package app.text;

import java.io.ByteArrayOutputStream;

/** The output of BlockDecryptor and CipherRun: what was written, read back under the names their callers use. */
public class ZipBuffer extends ByteArrayOutputStream {

    public byte[] getText() {
        return toByteArray();
    }

    public byte[] getData() {
        return toByteArray();
    }
}
