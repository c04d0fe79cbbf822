package app.text;

import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;

/**
 * The TCP session a SocketConnection works for: the lock both share, the session's state and settings,
 * and the events the connection fires. The event methods are hooks: the base records errors and wakes
 * waiters; a subclass (FileOutputSink, or the library's caller) takes the data. Written from its callers.
 */
public class SocketSession implements ByteEscapeWriter {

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
    /** Takes the TLS events (certificate, status); null takes none. */
    public Connectable sslListener;
    /** Whether the certificate events carry the whole chain (the alternate and the fallback setting). */
    public boolean active3;
    public boolean fallbackActive;
    /** The connection attempt in progress: an event carrying another owner belongs to an earlier one. */
    public final Attempt transport = new Attempt();

    public static class Attempt {
        public Object owner;
    }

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
            try {
                if (graceful) {
                    socket.shutdownOutput();
                }
            } finally {
                socket.close();
            }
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

    // TLS events (SslEventTask runs them holding the lock).
    /** A peer certificate and the trust managers' verdict: shown to the TLS listener, which may change accept[0]. */
    @Override
    public void onCertificateCheck(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
        SslEventTask task = new SslEventTask(this);
        task.certificate = certificate;
        task.authType = subject;
        task.peerName = issuer;
        task.statusMessage = status;
        task.trustFlags = accept;
        task.eventType = 3;
        task.runPendingEvent();
    }

    public void fireSSLServerAuthentication(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
        if (sslListener != null) {
            sslListener.fireSSLServerAuthentication(certificate, subject, issuer, status, accept);
        }
    }

    public void fireSSLStatus(String status) {
        if (sslListener != null) {
            sslListener.fireSSLStatus(status);
        }
    }

    /** Whether the alternate setting (active3) rather than the fallback one decides what the events carry. */
    public boolean isAlternate() {
        return Defaults.useAlternate;
    }

    /** The TLS handshake ended; error is null when it succeeded. */
    public void complete(BerException error) {
        if (error != null) {
            recordError(error);
        }
    }

    public void onComplete(BerException error) {
        recordError(error);
    }

    public void handleError(BerException error) {
        recordError(error);
    }

    /** A message for the log, and the error it goes with. */
    public void handleError(String message, ProtocolException error) {
        fireLog(1, message, "");
        recordError(error);
    }

    public void handleError(String message, BerException error) {
        fireLog(1, message, "");
        recordError(error);
    }

    /** The connection of the given attempt went down. */
    public void disconnectedImpl(BerException error, Object owner, Object arg, boolean notify) {
        synchronized (lock) {
            if (transport.owner == owner) {
                transport.owner = null;
            }
            shutdown();
            if (notify) {
                lock.notifyAll();
            }
        }
    }

    /** Keeps a TLS error as the session's last error. */
    public void recordError(BerException error) {
        recordError(error == null ? null : new ProtocolException(error, error.code, error.getMessage()));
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

    // The session's own connection calls (FileOutputSink's): they go to a SocketConnection it makes for itself.
    public SocketConnection link;
    public int port;
    public int blockSize;

    public SocketConnection link() {
        if (link == null) {
            link = new SocketConnection(this, null, lock);
        }
        return link;
    }

    /** The connection's time limit. */
    public void setLimit(int seconds) {
        link().setTimeout(seconds);
    }

    /** Whether the connection's threads run as daemons, not keeping the program alive. */
    public void setAsync(boolean async) {
        nonBlocking = async;
    }

    public void setTcpNoDelay(boolean noDelay) {
        link().noDelay = noDelay;
    }

    public void writeSocket(byte[] data, int offset, int length, int mode) {
        link().write(data, offset, length, mode);
    }

    /** Opens (or closes) the connection to the session's port, waiting for the change when asked. */
    public void connect(boolean open, boolean wait) {
        SocketConnection connection = link();
        connection.port = port;
        connection.setRunning(open, wait);
    }

    public boolean isConnected3() {
        return link != null && link.state == 2;
    }

    /** A request starts on the session; subclasses mark their phase. */
    public void pushThread() {
    }

    public void resetBlockSize() {
        blockSize = defaultBlockSize;
    }
}
