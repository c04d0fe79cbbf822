/*
 * Computes a MAC with a cipher engine that the factory builds from key and iv. Input is gathered
 * in a buffer sized from the factory's value in bits. A full buffer is only processed in place
 * when more input arrives, so the last block always reaches finish, which passes it to transform
 * and cuts the result to count/8 bytes. reset clears the buffer and may build a new engine, so one
 * object can compute several MACs. Engine failures are wrapped in CryptoException and rethrown
 * unchecked.
 */
package app.text;

public class BufferedMac extends Hash {
    public byte[] iv;
    public Cipher3 engine;
    public byte[] buffer;
    public byte[] key;
    public ConstrainedBase factory;
    public int position;

    public BufferedMac(ConstrainedBase factory, byte[] key, byte[] iv, int totalBits, int keyBits) {
        // count holds the MAC length in bits; finish truncates its output to count/8 bytes.
        this.count = totalBits;
        this.factory = factory;
        factory.setTagOffset(1);
        this.factory.setValidatedValue(keyBits);
        this.key = key;
        this.iv = iv;
        this.buffer = new byte[factory.getCurrentValue() / 8];
        // engine is still null here, so reset builds the first engine.
        this.reset();
    }

    @Override
    public void update(byte[] input, int start, int length) {
        try {
            int available = this.buffer.length - this.position;
            // With a 16-byte buffer, position 10 and 30 input bytes: 6 bytes fill the buffer and
            // it is processed, 16 are processed straight from the input, and the last 8 are
            // buffered, leaving position 8.
            if (length > available) {
                System.arraycopy(input, start, this.buffer, this.position, available);
                try {
                    this.engine.process(this.buffer, 0, this.buffer.length, this.buffer, 0);
                } catch (Exception ex) {
                    throw new CryptoException(ex.toString());
                }
                this.position = 0;
                length -= available;
                start += available;
                // The strict comparison keeps a final full block buffered instead of processing
                // it, so finish always has data to transform.
                while (length > this.buffer.length) {
                    try {
                        // Reads from the caller's array but writes the engine output into
                        // this.buffer, which is then reused as scratch.
                        this.engine.process(input, start, this.buffer.length, this.buffer, 0);
                        length -= this.buffer.length;
                        start += this.buffer.length;
                    } catch (Exception ex) {
                        throw new CryptoException(ex.toString());
                    }
                }
            }
            System.arraycopy(input, start, this.buffer, this.position, length);
            this.position += length;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public byte[] finish() {
        try {
            byte[] out;
            try {
                out = this.engine.transform(this.buffer, 0, this.position);
            } catch (Exception ex) {
                throw new CryptoException(ex.toString());
            }
            int macLength = this.count / 8;
            // Output is copied only when it is longer than the MAC length; shorter output is
            // returned as is.
            if (out.length > macLength) {
                byte[] trimmed = new byte[macLength];
                System.arraycopy(out, 0, trimmed, 0, macLength);
                out = trimmed;
            }
            this.reset();
            return out;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void writeByte(byte value) throws CryptoException {
        // Like update, a full buffer is processed only when another byte arrives.
        if (this.position == this.buffer.length) {
            try {
                this.engine.process(this.buffer, 0, this.buffer.length, this.buffer, 0);
            } catch (Exception ex) {
                throw new CryptoException(ex.toString());
            }
            this.position = 0;
        }
        byte[] data = this.buffer;
        int index = this.position;
        this.position = index + 1;
        data[index] = value;
    }

    @Override
    public void reset() {
        this.position = 0;
        for (int i = 0; i < this.buffer.length; i++) {
            this.buffer[i] = 0;
        }
        // A new engine is built when there is none or the current one is not finished; a finished
        // engine is kept.
        if (this.engine == null || !this.engine.isFinished()) {
            this.engine = this.factory.createValue(this.key, this.iv);
        }
    }

    // rethrows checked exceptions from overrides that cannot declare them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
