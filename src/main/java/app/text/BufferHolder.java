/*
 * Groups nine ByteBuilder fields, each created with the holder, and adds string accessors for two
 * of them.
 */
package app.text;

public class BufferHolder extends Document {
    public ByteBuilder head = new ByteBuilder();
    public ByteBuilder tail = new ByteBuilder();
    public ByteBuilder label = new ByteBuilder();
    public ByteBuilder firstText = new ByteBuilder();
    public ByteBuilder secondText = new ByteBuilder();
    public ByteBuilder name = new ByteBuilder();
    public ByteBuilder value = new ByteBuilder();
    public ByteBuilder key = new ByteBuilder();
    public ByteBuilder extra = new ByteBuilder();

    public String getFirstText() {
        // Reads the builder's inner buffer field through toString; getSecondText does the same for
        // secondText.
        return firstText.buffer.toString();
    }
    public String getSecondText() {
        return secondText.buffer.toString();
    }
}
