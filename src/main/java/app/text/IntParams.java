/*
 * Holds one int, which the constructor sets from its padding argument.
 */
package app.text;

public class IntParams {
    public int value;

    public IntParams(int mode, int blockSize, int padding, int[] ivOrKeyBytes) {
        value = padding;
    }
}
