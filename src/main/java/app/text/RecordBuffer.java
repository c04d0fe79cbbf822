package app.text;

/**
 * One direction of CipherEngine's record layer: the suite (ByteBuffer), the MAC and bulk keys (params) and the
 * traffic secret (state). Written from its callers.
 */
public class RecordBuffer extends ByteBuffer {
    public ParameterSpec params = new ParameterSpec();
    public ParameterSpec state = new ParameterSpec();
}
