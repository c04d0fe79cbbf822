/*
 * Mutable pairing of a byte array with an offset into it, which starts at zero.
 */
package app.text;

public class EncodedValue {
    public int offset = 0;
    public byte[] data;
}
