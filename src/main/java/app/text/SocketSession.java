package app.text;

import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;

/**
 * The TCP session a SocketConnection works for: the lock both share, the session's state and settings,
 * and the events the connection fires. The event methods are hooks: the base records errors and wakes
 * waiters; a subclass (FileOutputSink, or the library's caller) takes the data. Written from its callers.
 */
public class SocketSession {

    /** Shared with the session's connection: state changes are waited for and signalled on it. */
    public final Object lock;

    /** 2 while connected, 3 once shut down. */
    public int state;
    public int phase;
    /** How a finished request is reported: 1 through onComplete, other non-zero values through handleError. */
    public int mode;
    public int pending;
    /** 1: the pending output is flushed only in phase 3. */
    public int defaultBlockSize;
    /** Length of the data in a reused delivery buffer. */
    public int fixedLength;
    public boolean active = true;
    /** Whether the connection's threads run as daemons. */
    public boolean nonBlocking;
    /** Whether deliveries reuse one buffer. */
    public boolean dirty;
    public boolean finished;
    public ProtocolException lastError;
    public Hashtable properties;
    public Hashtable connector;
    /** Proxy settings; null connects directly. */
    public ProxySettings connection;

    public SocketSession(Object counter, Socket socket, Object lock) {
        this.lock = lock != null ? lock : new Object();
    }

    /** Waits (holding the lock) until the connection signals a change, or a second has passed. */
    public void waitForChange() {
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Lets the writer pause while the outgoing rate is over its limit. */
    public void throttle() {
        synchronized (lock) {
            try {
                lock.wait(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void setError(ProtocolException error) {
        lastError = error;
    }

    public void clearState() {
        pending = 0;
    }

    /** The connection is up. */
    public void refreshState() {
        state = 2;
    }

    public void shutdown() {
        state = 3;
    }

    /** Whether data is still being played out after the peer closed; the base plays nothing. */
    public boolean isPlaying() {
        return false;
    }

    public boolean hasActiveSession() {
        return connection != null;
    }

    public boolean bypassProxy() {
        return connection == null;
    }

    public void closeSocket(boolean graceful, Socket socket) throws IOException {
        if (socket != null) {
            if (graceful) {
                socket.shutdownOutput();
            }
            socket.close();
        }
    }

    // Error events: the base records the error and wakes waiters.
    public void handleError(ProtocolException error) {
        recordError(error);
    }

    public void onError(ProtocolException error) {
        recordError(error);
    }

    public void onException(ProtocolException error) {
        recordError(error);
    }

    public void handleException(ProtocolException error) {
        recordError(error);
    }

    public void fail(ProtocolException error) {
        recordError(error);
    }

    public void onComplete(ProtocolException error) {
        recordError(error);
    }

    private void recordError(ProtocolException error) {
        synchronized (lock) {
            lastError = error;
            lock.notifyAll();
        }
    }

    // Data and traffic events: hooks for subclasses.
    /** A block of received data; eol is set when it ended at a delimiter. */
    public void dispatchData(byte[] data, boolean eol) {
    }

    /** A socket handed over by a connection whose reader stopped. */
    public void dispatchCommand(Object command, Socket socket, Object arg) {
    }

    public void awaitConnection() {
    }

    public void open(SocketConnection connection) {
    }

    public void flush() {
    }

    public void fireLog(int level, String message, String kind) {
    }

    public void reportRead(int direction, byte[] data, int offset, int length) {
    }

    public void notifyData(int direction, byte[] data, int offset, int length) {
    }

    public void writeBuffered(int direction, byte[] data, int offset, int length) {
    }

    public void finishWrite() {
    }

    /** Bytes the connection has sent (a copy when asked for, else empty). */
    public void sendBytes(int count, byte[] data) {
    }
}
