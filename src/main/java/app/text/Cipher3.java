/*
 * Interface for a cipher stage that reports when it is finished and either writes processed bytes
 * into an output array or returns them as a new array.
 */
package app.text;

public interface Cipher3 {
    boolean isFinished();

    int process(byte[] bArr, int i, int i2, byte[] bArr2, int i3);

    byte[] transform(byte[] bArr, int i, int i2);
}
