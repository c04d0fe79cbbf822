package app.text;

import java.io.IOException;
import java.net.Socket;

public class SocketConnection extends Defaults implements ConnectionListener {
    public ConnectThread reader = null;
    public WriterThread monitor = null;
    public SocketSession handler;
    public Buffer buffer = null;
    public boolean bufferedMode = false;
    public int bufferSize = 262144;
    public BulkSink sink = null;
    public byte[] delimiter = Defaults.emptyBytes;
    public Socket socket;
    public boolean busy = false;
    public int phase = 0;
    public int mode = 1;
    public int readerState = 0;
    public int authState = 0;

    public static void attachSocket(SocketConnection socketConnection, Socket socket) {
        socketConnection.socket = socket;
        WriterThread current = socketConnection.monitor;
        // a writer that can't be reused is stopped and replaced by a new one
        if (current != null && !WriterThread.isReady(current)) {
            WriterThread stale = socketConnection.monitor;
            stale.state = 5;
            stale.alive = false;
            socketConnection.monitor = null;
        }
        if (socketConnection.monitor == null) {
            SocketSession session = socketConnection.handler;
            (socketConnection.monitor = socketConnection.new WriterThread(session != null && session.active)).start();
        }
        WriterThread writer = socketConnection.monitor;
        writer.socket = socket;
        writer.state = 1;
        writer.bytesSent = 0;
        writer.buffer = (writer.buffers = new byte[3][socketConnection.bufferSize])[writer.bufferIndex];
        writer.bufferPos = 0;
        writer.bufferIndex = 0;
        writer.finished = false;
        writer.failed = false;
        writer.alive = true;
        try {
            writer.output = socket.getOutputStream();
        } catch (IOException e) {
            writer.output = null;
            ProtocolException error = new ProtocolException(e, ProtocolException.codeOf(e));
            SocketSession session = socketConnection.handler;
            if (session.connectionState == 2) {
                session.fail(error);
            }
        }
    }

    public static void reportError(SocketConnection socketConnection, ProtocolException protocolException) {
        socketConnection.readerState = 0;
        if (socketConnection.authState == 0) {
            socketConnection.handler.onException(protocolException);
            socketConnection.lock.notifyAll();
        } else {
            socketConnection.throwError(protocolException);
        }
    }

    public void setInput(byte[] bArr) {
        synchronized (lock) {
            delimiter = AliasUtil.copy(bArr);
            if (readerState == 2) {
                ConnectThread.setActive(reader, false);
                lock.notifyAll();
            }
        }
    }

    public void sendData(byte[] bArr, int offset, int flushTime) {
        synchronized (lock) {
            if (phase == 3 || phase == 2 || phase == 4) {
                busy = true;
                throw new ProtocolException(null, 135, StringPool.get("", 31, 22, 6));
            }
            if (handler.pending == 0) {
                try {
                    flushBuffer(false);
                    if (sink != null) {
                        bufferedMode = true;
                        try {
                            sink.receive(bArr, offset, flushTime, 1);
                        } finally {
                            bufferedMode = false;
                        }
                    } else {
                        write(bArr, offset, flushTime, 1);
                    }
                } finally {
                    phase = 1;
                }
            } else if (sink != null) {
                sink.receive(bArr, offset, flushTime, 1);
            } else {
                receive(bArr, offset, flushTime, 1);
            }
        }
    }
}
