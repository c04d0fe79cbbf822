package app.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BlockCipherMode2 extends RequestHandler {

    public TextBuffer buffer13 = new TextBuffer();

    public InputStream inputStream=null;
    public OutputStream outputStream=null;
    public boolean inputOpenedHere=false;
    public boolean outputOpenedHere=false;

    /* Closes the streams opened by this handler; an in-memory output is
       copied into the buffer before it is closed. */
    public final void close() {
        try {
            if (inputOpenedHere && (inputStream!=null)) {
                inputStream.close();
                inputStream = null;
            }
            if (outputOpenedHere && (outputStream!=null)) {
                if (outputStream  instanceof ByteArrayOutputStream)
                    buffer13.setBytes(((ByteArrayOutputStream) outputStream).toByteArray());
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException e2) {
            throw new ProtocolException(null, 304, ThreeDsUtils.decodeChars("", 873, 19, 108));
        }
    }
}
