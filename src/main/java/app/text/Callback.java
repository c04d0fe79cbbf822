/*
 * Receivers implement this to get log events and log time, size and offset updates, raw log byte
 * writes, incoming data and chunks, and error codes with messages.
 */
package app.text;

public interface Callback extends Connectable {

  public abstract void fireLog (int event, String oldText, String newText);
  public abstract void logMessage (int kind, String msg);
  public abstract void setLogTime (long modTime);
  public abstract void logDetail (int kind, String msg);
  public abstract void setLogSize (long newSize);
  public abstract void logEvent (int kind, String msg);
  public abstract void setLogOffset (long modOffset);
  public abstract void writeLogBytes (long offset, byte[] bpoker, int length, int kind);

	public abstract void onData(byte[] data);

	public abstract void onChunk(byte[] chunk);

	public abstract void onError(int code, String message);
}
