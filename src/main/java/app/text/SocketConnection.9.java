package app.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Socket connection with a buffered writer thread and a reader thread.
 */
public class SocketConnection extends RequestHandler implements ConnectionListener {

    public int connectionState = 0;
    public int bufferSize = 262144;
    // extra time in milliseconds the writer stays alive while idle
    public int mode = 1;
    public long bytesWritten = 0L;
    // upper limit for the outgoing byte rate, disabled when not positive
    public long maxRate = 0L;
    public long startTime = 0L;
    public long lastActivity = 0L;
    public Transfer transfer = null;
    public Hashtable properties = null;
    public SocketSession handler;
    public Socket socket;

    public class WriterThread extends Thread {

        public volatile Socket socket;
        public byte[][] buffers;
        public volatile OutputStream output;
        public byte bufferIndex;
        public byte[] buffer;
        public boolean flushPending;
        public int bufferPos;
        public boolean resizeBuffers;
        public int writeLimit;
        // 1: stop requested, 2: writing, 4: idle, 5: finished
        public int state = 4;
        public boolean active = true;

        @Override
        public void run() {
            Thread.currentThread().setName(handler.getClass() + TextCodec.encodeChars("", 1243, 7, 16));
            while (state != 5) {
                synchronized (lock) {
                    long start = System.currentTimeMillis();
                    while (true) {
                        long time = mode + start - System.currentTimeMillis();
                        if (state == 1) {
                            state = output != null ? 2 : 5;
                            break;
                        }
                        if (time > 0L) {
                            state = 4;
                            try {
                                lock.wait(time);
                            } catch (InterruptedException e) {
                            }
                            continue;
                        }
                        state = 5;
                        break;
                    }
                }
                write();
                synchronized (lock) {
                    if (socket != null) {
                        Object sessionLock = handler.lock;
                        closeConnection();
                    }
                }
            }
        }

        /**
         * Returns the outgoing byte rate per second, or -1 when no rate limit is set.
         */
        public final long getRate() {
            synchronized (lock) {
                long time = System.currentTimeMillis();
                SocketConnection connection = SocketConnection.this;
                // after a minute without writes the measurement starts over
                if (time - connection.lastActivity > 60000L) {
                    connection.startTime = time;
                    connection.lastActivity = time;
                    connection.bytesWritten = 0L;
                }
                if (connection.maxRate <= 0L) {
                    return -1L;
                }
                long timeInLoop = time - connection.startTime;
                if (timeInLoop <= 0L) {
                    return 0L;
                }
                if (connection.bytesWritten < 0L) {
                    connection.bytesWritten = 0L;
                }
                return (long) (connection.bytesWritten / (timeInLoop / 1000.0));
            }
        }

        public final void write() {
            while (true) {
                synchronized (lock) {
                    if (bufferPos == 0) {
                        if (state != 2) {
                            return;
                        }
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                    if (resizeBuffers) {
                        resizeBuffers = false;
                        buffers = new byte[3][bufferSize];
                    }
                }
                if (bufferPos > 0) {
                    try {
                        byte[] writeBuffer;
                        int writeSize;
                        synchronized (lock) {
                            // copy the filled buffer aside and switch to the other one
                            writeBuffer = buffers[2];
                            writeSize = bufferPos;
                            System.arraycopy(buffer, 0, writeBuffer, 0, writeSize);
                            byte index = bufferIndex = (byte) (1 - bufferIndex);
                            buffer = buffers[index];
                            bufferPos = 0;
                            long outRate = getRate();
                            if (outRate >= 0L) {
                                while (outRate > maxRate) {
                                    handler.throttle();
                                    outRate = getRate();
                                }
                            }
                        }
                        if (output != null) {
                            output.write(writeBuffer, 0, writeSize);
                            synchronized (lock) {
                                lastActivity = System.currentTimeMillis();
                                bytesWritten += (long) writeSize;
                            }
                            clearFlushPending();
                        }
                    } catch (IOException e) {
                        synchronized (lock) {
                            if (active) {
                                SocketConnection connection = SocketConnection.this;
                                String description = ProtocolException.getDescription(e);
                                int code = ProtocolException.getCode(e);
                                ProtocolException error = new ProtocolException(e, code, description);
                                SocketSession session = ((SessionConnection) connection).session;
                                if (session.state == 2) {
                                    session.onError(error);
                                }
                            }
                        }
                    }
                }
            }
        }

        public final void closeConnection() {
            SocketConnection connection = SocketConnection.this;
            Transfer current = connection.transfer;
            if (current != null) {
                int state = connection.connectionState;
                if (state != 0 && state != 3) {
                    if (current.status != 20) {
                        try {
                            current.send(1, 0);
                        } catch (Exception e) {
                        }
                        current.status = 20;
                    } else {
                        current.stream = null;
                    }
                }
                connection.properties = connection.transfer.properties;
                connection.transfer = null;
            }
            ProtocolException error;
            try {
                handler.closeSocket(false, socket);
                error = null;
            } catch (IOException e) {
                error = new ProtocolException(e, ProtocolException.getDescription(e));
            }
            socket = null;
            output = null;
            synchronized (lock) {
                if (active) {
                    SocketConnection.notifyClosed(SocketConnection.this, error);
                }
            }
        }

        public final void clearFlushPending() {
            synchronized (lock) {
                if (active && flushPending) {
                    flushPending = false;
                    SocketConnection.this.notifyStateChange();
                }
            }
        }

        private SocketConnection outer() {
            return SocketConnection.this;
        }
    }

    public class ConnectThread extends Thread {

        public volatile Socket socket;
        public int readOffset;
        public volatile InputStream input;
        public int readLength;
        public byte[] readBuffer;
        public boolean readReady;
        public int readCount;
        public boolean notified;
        public int state = 4;
        public boolean cancelled = false;
        public boolean enabled = true;
        public boolean active = true;
        public boolean readPending = false;
        public byte[] chunk = null;
        public int errorRefCode = -1;
        public boolean closing = false;
        public boolean finished = false;
        public byte[] pendingData = null;
        public Parser parser = null;

        public ConnectThread(boolean daemon) {
            setDaemon(daemon);
        }

        public static boolean isActive(ConnectThread thread) {
            return thread.isAlive() && thread.active && thread.state != 5;
        }

        public static void openInput(ConnectThread thread) {
            thread.socket = thread.outer().socket;
            try {
                if (thread.socket != null) {
                    thread.input = thread.socket.getInputStream();
                } else {
                    thread.input = null;
                }
            } catch (Exception e) {
                thread.input = null;
            }
            thread.readPending = false;
        }

        public static boolean setEnabled(ConnectThread thread, boolean enabled) {
            thread.enabled = enabled;
            return enabled;
        }
    }
}
