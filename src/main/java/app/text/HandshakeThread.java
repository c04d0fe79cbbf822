/*
 * Runs the SSL handshake on its own thread and reports the result through finishHandshake while
 * holding the connection's lock. On success it passes null. On an IOException it passes a
 * BerException with code 13003, whose text includes the exception message. In both cases the
 * shared flags array is passed on unchanged.
 */
package app.text;

import java.io.IOException;

public class HandshakeThread extends Thread {
    public final EncodedStrings connection;
    public final boolean[] flags;

    public HandshakeThread(EncodedStrings connection, boolean[] flags) {
        this.connection = connection;
        this.flags = flags;
    }

    @Override
    public void run() {
        try {
            connection.sslSocket.startHandshake();
            synchronized (connection.lock) {
                connection.finishHandshake(null, flags);
            }
        } catch (IOException e) {
            synchronized (connection.lock) {
                String summary = StringTable.decodeChars("", 649, 38, 74);
                String reason = summary + e.getMessage() + "";
                BerException ex = new BerException(null, 13003, reason);
                connection.finishHandshake(ex, flags);
            }
        }
    }
}
