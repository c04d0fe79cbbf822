package app.text;

/**
 * State of a deflate stream: the input handed in, the window it is copied into and the bits written so far.
 * mode: 0 = compressing, 1 = finish requested, 2 = finished, 3 = flush requested.
 */
public abstract class AbstractCipherParams {

    public BitBuffer cursor;
    public int mode;
    public long totalBytes;
    /** The window: data[offset..position) is still to be compressed, what lies before it is history. */
    public byte[] data;
    public int offset;
    public int position;

    /** The caller's input, input[inputOffset..inputEnd) not yet taken into the window. */
    public byte[] input;
    public int inputOffset;
    public int inputEnd;
}
