/*
 * Resettable holder of three counters, three flags and a byte buffer; the constructor calls reset,
 * so a new instance starts zeroed and empty.
 */
package app.text;

public class BlockState extends Document {
    public int position;
    public int count;
    public int index;
    public boolean flagB;
    public boolean flagA;
    public boolean flagC;
    public ByteBuilder buffer = new ByteBuilder();

    public BlockState() {
        reset();
    }

    public void reset() {
        position = 0;
        count = 0;
        index = 0;
        flagA = flagB = flagC = false;
        buffer.reset();
    }
}
