/*
 * Adapts a TypeEntry engine to DataProcessor: init builds the engine from a name, update streams
 * chunks into it, and the chunk flagged as last also finishes the engine and makes its result the
 * output. finish resets the engine, and clone copies the engine through its own clone, leaving the
 * copy's output empty.
 */
package app.text;

public class EngineProcessor implements DataProcessor {
    public TypeEntry engine;

    public byte[] output = new byte[0];

    @Override
    public Object clone() {
        EngineProcessor p = new EngineProcessor();
        try {
            p.engine = (TypeEntry) this.engine.clone();
            return p;
        } catch (Exception e) {
            throw new ProtocolException(e, ProtocolException.describe(e));
        }
    }

    @Override
    public byte[] getOutput() {
        return this.output;
    }

    @Override
    public void finish() {
        this.engine.reset();
    }

    @Override
    public void init(String decode) {
        // Four specific names are swapped for alternates before the engine is built; any other
        // name is used as given.
        if (ThreeDsUtils.decodeChars("", 0, 6, 104).equals(decode)) {
            decode = ThreeDsUtils.decodeChars("", 6, 7, 13);
        } else if (ThreeDsUtils.decodeChars("", 13, 6, 80).equals(decode)) {
            decode = ThreeDsUtils.decodeChars("", 19, 7, 28);
        } else if (ThreeDsUtils.decodeChars("", 26, 6, 8).equals(decode)) {
            decode = ThreeDsUtils.decodeChars("", 32, 7, 121);
        } else if (ThreeDsUtils.decodeChars("", 39, 6, 31).equals(decode)) {
            decode = ThreeDsUtils.decodeChars("", 45, 7, 84);
        }
        this.engine = new TypeEntry(decode, null);
        this.engine.reset();
    }

    @Override
    public void update(byte[] data, int offset, int length, boolean isLast) {
        if (isLast) {
            this.engine.update(data, offset, length);
            // output stays the empty array until a chunk flagged as last arrives, after which it
            // holds the engine's finished result.
            this.engine.result = this.engine.finish();
            System.arraycopy(data, offset, new byte[length], 0, length);
            this.output = this.engine.result;
        } else
            this.engine.update(data, offset, length);
    }
}
