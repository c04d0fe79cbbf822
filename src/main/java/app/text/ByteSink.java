package app.text;

/** A keyed digest chosen by name (FormatDecoder): open, feed the data, the last piece gives the output. */
public interface ByteSink {

    void open(String name, byte[] key) throws CryptoException;

    byte[] getOutput();

    void feed(byte[] data, boolean isLast);

    void finish();
}
