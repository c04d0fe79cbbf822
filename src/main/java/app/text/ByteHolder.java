/*
 * Pairs a byte array with a count, starting at zero with Defaults.emptyBytes.
 */
package app.text;

public class ByteHolder {
	public int count = 0;

	public byte[] data = Defaults.emptyBytes;
}
