/*
 * Mutable holder of three ints that the constructor takes in width, height, depth order.
 */
package app.text;

public class IntTriple {
    public int depth;
    public int height;
    public int width;

    public IntTriple(int i, int i2, int i3) {
        this.width = i;
        this.height = i2;
        this.depth = i3;
    }
}
