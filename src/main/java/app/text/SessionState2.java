/*
 * Per-instance state that pairs a fresh 16-int buffer with its own HuffmanTables object.
 */
package app.text;

public class SessionState2 {
    public int[] buffer = new int[16];
    public HuffmanTables state = new HuffmanTables();
}
