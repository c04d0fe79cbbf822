package app.text;

import java.nio.charset.StandardCharsets;

/**
 * The session a SessionLogger writes what its parser reads into, written from its calls: structured, the
 * tokens go to reportWriter (JSON); else they are written as text to the pending output, which flushPending
 * hands to the listener as outgoing data. writer is the session's parser (its depth gives the values' type).
 */
public class BaseSession {

    public boolean active = true;
    public boolean structured;
    /** The protocol version: 220 and older write the old token form, 231 and newer the extended value form. */
    public int version;
    public ReportWriter reportWriter;
    public ReportWriter writer;
    public PacketListener listener;
    public final StringBuilder pending = new StringBuilder();
    public BerException lastError;

    public void writeLegacy(String token) {
        pending.append(token);
    }

    public void writeModern(String token) {
        pending.append(token);
    }

    public void writeBasic(String message) {
        pending.append(message);
    }

    public void writeExtended(String message) {
        pending.append(message);
    }

    public void writeStatus(String text) {
        pending.append(text);
    }

    /** Hands the pending output to the listener. */
    public void flushPending() {
        if (listener != null && pending.length() > 0) {
            listener.fireDataPacketOut(pending.toString().getBytes(StandardCharsets.UTF_8));
        }
        pending.setLength(0);
    }

    public void reportError(BerException error) {
        lastError = error;
    }
}
