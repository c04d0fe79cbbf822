package app.text;

import java.io.ByteArrayOutputStream;

/** The input and output buffers of a module entry; cleanup releases both. */
public class ModuleState {
    public final Buffer input = new Buffer();
    public final Buffer output = new Buffer();

    public static class Buffer extends ByteArrayOutputStream {
        public void release() {
            reset();
        }
    }
}
