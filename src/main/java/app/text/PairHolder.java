/*
 * Document subclass that holds two separate byte builders, one for a request and one for a
 * response.
 */
package app.text;

public class PairHolder extends Document {
    public ByteBuilder requestBuffer = new ByteBuilder();
    public ByteBuilder responseBuffer = new ByteBuilder();
}
