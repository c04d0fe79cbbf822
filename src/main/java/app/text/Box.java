package app.text;

/**
 * Base of the transport's parameter records: an id (size) and its value bytes. A record that
 * holds a value parses it from data in onParsed and encodes it back into data in reset.
 */
public abstract class Box {
    public long size;
    public byte[] data = Defaults.emptyBytes;

    public void setData(byte[] data) {
        this.data = data;
    }

    public void onParsed() {
    }

    public void reset() {
    }
}
