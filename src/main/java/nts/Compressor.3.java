package nts;

import java.io.IOException;
import java.io.InputStream;

public class Compressor extends Defaults {

    public Listener listener = null;

    public InputStream input = null;
    public ByteBuilder outBuffer = new ByteBuilder();

    public Channel decoder = new Channel();

    public ByteBuilder outBuffer2 = new ByteBuilder();

    public ByteBuilder headerBuffer = new ByteBuilder();

    public int count;

    // Ownership: only an owned input stream is closed by closeInput().
    public boolean ownsInput = false;

    @Override public void onError(int stateIndex, String details) {
        if (listener != null) listener.onError(stateIndex, details);
    }

    // Clears all buffers, releases the input and returns the state fields to their initial values.
    public void reset() {
        count = 2;

        headerBuffer.reset();
        decoder.clear();

        outBuffer.reset();
        outBuffer2.reset();


        closeInput();

        offset2 = 0;
        offset = 0;
        state11 = 0;
        atStart = true;
        finished2 = false;
        currentBlock = null;
        deflater = null;


    }

    // Closes the input stream if it is owned; the reference is dropped either way.
    public final void closeInput() {
        try {
            if (ownsInput && input != null) {
                input.close();
            }
        } catch (IOException e) {
            throw new BerException(null, 304, StringTable.decodeChars("", 449, 19, 121));
        } finally {
            input = null;
        }
    }

    public int state11;
    public boolean atStart;
    public boolean finished2;
    public AlgorithmSelector currentBlock;
    public AlgorithmSelector deflater;

    public long offset;
    public long offset2;
}
