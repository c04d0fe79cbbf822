/*
 * A streaming cipher mode with 8-byte sizes; each block goes through MjpegCodec with a MapHandler
 * loaded from the key.
 */
package app.text;

public class CipherStream2 extends BlockCipherMode3 {
    public MapHandler engine;

    public CipherStream2(byte[] key, byte[] iv, int start, int end) {
        super(iv, 8, 8, start, end, 8);
        engine = new MapHandler();
        engine.load(key);
        streaming = true;
        initialized = true;
    }

    @Override
    public void encryptBlock() {
        MjpegCodec.process(workBuffer, engine);
    }
}
