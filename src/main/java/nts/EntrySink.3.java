package nts;

public class EntrySink extends Defaults {

  public StringBuffer buffer10;
  public int maxLevel;
  public LogListener listener;

  public void log(int level, String msg, String tag) {
    // Messages with a level above maxLevel are dropped; a null msg throws below.
    if (level > maxLevel) return;

    // Drop a trailing CRLF before passing the message on
    String safeMsg = msg;
    if (safeMsg.endsWith("\r\n")) {
      safeMsg = safeMsg.substring(0, safeMsg.length() - 2);
    }

    // Read the listener once so the null check and the call see the same reference.
    LogListener ref = listener;
    if (ref != null) {
      ref.fireLog(level, safeMsg, tag);
    }
  }

  public void logBytesHex(byte[] bytes, String op, String who, String uuid, int offset, int length) {
    synchronized (lock) {
      LogListener ref = listener;
      if (ref != null) {
        ref.onData(bytes, op, who, uuid, offset, length);
      }
      // Offset and length are written in hex, tab-separated after op, who and uuid.
      buffer10.append(op + "\t" + who + "\t" + uuid + "\t"
          + Integer.toHexString(offset) + "\t"
          + Integer.toHexString(length) + CertTypes.lineSuffix());
    }
  }

  public void logBytesFlag(byte[] bytes, String op, String who, String uuid, boolean flag) {
    LogListener ref = listener;
    if (ref != null) {
      ref.onChunk(bytes, op, who, uuid, flag);
    }
    buffer10.append(op + "\t" + who + "\t" + uuid + "\t" + flag + CertTypes.lineSuffix());
  }

}
