/*
 * Listener interface that receives leveled log messages and byte payloads, either as chunks with a
 * flag or with two int arguments.
 */
package app.text;

public interface LogListener {
    void fireLog(int i, String str, String str2);

    void onChunk(byte[] bArr, String str, String str2, String str3, boolean z);

    void onData(byte[] bArr, String str, String str2, String str3, int i, int i2);
}
