/*
 * Keeps a byte array, empty at first, that setData replaces with a clone of the given array so
 * later changes by the caller don't reach it.
 */
package app.text;

public abstract class DataHolder extends Hash {
    public byte[] data = new byte[0];

    public void setData(byte[] data) {
        this.data = (byte[]) data.clone();
    }
}
