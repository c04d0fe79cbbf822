package app.text;

import java.io.IOException;
import java.net.Socket;
import java.security.cert.X509Certificate;
import java.util.Base64;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The TLS layer of a connection over JSSE (SslContextManager builds its trust and key managers): it wraps a connected
 * socket, runs the handshake on a HandshakeThread and waits for finishHandshake. Also the TLS protocol table
 * ConfigurableSslSocketFactory enables protocols from: CODE_TABLE[i] is the mask bit of the protocol named
 * KEY_LIST[i]. The names are in the hidden string pool, so the table is empty here: a protocol mask other than 0
 * enables nothing (see README). Written from its callers.
 */
public class EncodedStrings {
    public static final int[] CODE_TABLE = {};
    public static final String[] KEY_LIST = {};

    /** Guards the handshake state; the handshake thread and the key manager take it. */
    public final Object lock;
    /** The component the TLS layer works for. */
    public ByteEscapeWriter owner2;
    /** Takes each certificate check (may accept a certificate the trust managers refused). */
    public ByteEscapeWriter target;
    /** The trust manager factory's algorithm (protocol keeps the default it was given). */
    public String method = "";
    public String protocol = "";
    /** The SSLContext protocol; the library's default name is a hidden string, so the caller sets it. */
    public String host;
    /** The trust manager factory's provider; empty takes the default one. */
    public String path = "";
    /** A trust store the peer's chain may be checked against when the trust managers refused it; empty: none. */
    public String label = "";
    /** A server certificate accepted beforehand even though the trust managers refuse it. */
    public Object request;
    /** The key exchange / auth type of the last certificate check. */
    public String contentType = "";
    public SSLSocket sslSocket;
    /** Cipher suites (as ConfigurableSslSocketFactory splits them) and the protocol mask; 0: the platform's. */
    public String cipherSuites;
    public int protocolMask;
    /** The caller's TLS settings: its socket factory (null: the platform's) and client certificate. */
    public SslConfig config;
    /** Handshake timeout in milliseconds; 0 waits without limit. */
    public int timeout;
    public BerException handshakeError;
    /** An error a key manager callback met (it cannot throw): reported when the handshake ends. */
    public ProtocolException pendingError;

    public EncodedStrings(ByteEscapeWriter owner2, Object owner) {
        this.owner2 = owner2;
        this.target = owner2;
        this.lock = owner != null ? owner : new Object();
    }

    /** String facade: hands on to the library's one decoder. */
    public static String decode(String text, int offset, int length, int key) {
        return StringTable.decodeChars(text, offset, length, key);
    }

    /** Builds the trust side before a handshake; SslContextManager overrides it. */
    public void startConnection() {
    }

    /** Builds the key side (client certificate) before a handshake; SslContextManager overrides it. */
    public void stopConnection() {
    }

    /** The factory the connection's socket is wrapped with: the caller's or the platform's here, SslContextManager's context there. */
    public SSLSocketFactory createSocketFactory() throws Exception {
        if (config != null && config.factory != null) {
            return config.factory;
        }
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    public void setPendingError(ProtocolException error) {
        synchronized (lock) {
            if (pendingError == null) {
                pendingError = error;
            }
        }
    }

    /**
     * A certificate as the certificate events carry it: its DER encoding in Base64 (a certificate record loads it
     * back; a chain joins them with line breaks).
     */
    public String getFingerprint(X509Certificate certificate) {
        try {
            return Base64.getEncoder().encodeToString(certificate.getEncoded());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Wraps the connected socket in TLS and runs the handshake on a HandshakeThread, waiting for it (up to timeout).
     * Returns the TLS socket; a failed handshake throws its error.
     */
    public SSLSocket startHandshake(Socket socket, String peerHost, int port) {
        boolean[] flags = new boolean[1];
        synchronized (lock) {
            handshakeError = null;
            pendingError = null;
        }
        try {
            startConnection();
            stopConnection();
            ConfigurableSslSocketFactory factory = new ConfigurableSslSocketFactory(cipherSuites, protocolMask, createSocketFactory());
            sslSocket = (SSLSocket) factory.createSocket(socket, peerHost, port, true);
            sslSocket.setUseClientMode(true);
        } catch (ProtocolException e) {
            throw e;
        } catch (Exception e) {
            throw new ProtocolException(e, ProtocolException.describe(e));
        }
        new HandshakeThread(this, flags).start();
        long deadline = timeout > 0 ? System.currentTimeMillis() + timeout : Long.MAX_VALUE;
        synchronized (lock) {
            while (!flags[0]) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    closeQuietly();
                    throw new BerException(null, 13003, "");
                }
                try {
                    lock.wait(Math.min(left, 1000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new BerException(e, 13003);
                }
            }
            if (handshakeError != null) {
                closeQuietly();
                throw handshakeError;
            }
            if (pendingError != null) {
                closeQuietly();
                throw pendingError;
            }
        }
        return sslSocket;
    }

    /** The handshake thread's end: error is null when the handshake succeeded. Called holding the lock. */
    public void finishHandshake(BerException error, boolean[] flags) {
        handshakeError = error;
        flags[0] = true;
        lock.notifyAll();
    }

    private void closeQuietly() {
        try {
            sslSocket.close();
        } catch (IOException ignored) {
        }
    }
}
