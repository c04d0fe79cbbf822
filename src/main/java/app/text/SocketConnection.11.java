package app.text;
import java.io.InputStream;

public class SocketConnection extends RequestHandler implements ConnectionListener {
    public int state = 0;
    public int authState = 0;
    public boolean readLines = false;
    public byte[] readDelimiter = RequestHandler.emptyBytes;
    public int fixedReadLength = 2048;
    public int maxReadBufferSize = 0;
    public int readMode = 1;
    public SocketSession listener;

    public class ConnectThread extends Thread {
        public int readOffset;
        public volatile InputStream inputStream;
        public int writeOffset;
        public byte[] inputBuffer;
        public boolean starving;
        public int readZeroOffset;
        public boolean started;
        public int state = 4;
        public boolean stopRequested = false;
        public boolean stopping = true;
        public boolean charging = false;
        public byte[] singleUseBuffer = null;
        public int readErrorCode = -1;
        public boolean isPaused = false;
        public boolean awaitingRead = false;

        public final void readLoop() {
            ProtocolException err = null;
            boolean canRead = true;
            loop: while (true) {
                synchronized (SocketConnection.this.lock) {
                    if (state != 2) {
                        return;
                    }
                    if (!stopping || stopRequested) {
                        readOffset = readZeroOffset;
                        starving = true;
                        stopping = true;
                        stopRequested = false;
                    }
                }
                if (starving) {
                    int offset = readOffset;
                    if (offset != writeOffset) {
                        int lastTerminator = readErrorCode;
                        if (lastTerminator != -1) {
                            // Skip the LF of a CRLF pair split across deliveries
                            if (lastTerminator == 13 && inputBuffer[offset] == 10) {
                                readZeroOffset = readOffset = wrapIndexIfFits(offset, 1, 0);
                            }
                            readErrorCode = -1;
                            continue;
                        }
                        if (SocketConnection.this.readLines) {
                            int step = 0;
                            while (true) {
                                int index = wrapIndexIfFits(readOffset, step, 1);
                                byte[] data;
                                if (index != -1) {
                                    readOffset = index;
                                    byte terminator = inputBuffer[index];
                                    if (terminator != 13 && terminator != 10) {
                                        step = 1;
                                        continue;
                                    }
                                    int dataLen = wrapIndex(readOffset = wrapIndex(index, 1), -readZeroOffset) - 1;
                                    data = singleUseBuffer;
                                    if (data != null) {
                                        SocketConnection.this.listener.fixedLength = dataLen;
                                    } else {
                                        data = new byte[dataLen];
                                    }
                                    copyFromBuffer(data, dataLen);
                                    readErrorCode = terminator;
                                } else {
                                    data = null;
                                }
                                if (data != null) {
                                    deliver(data, true);
                                    continue loop;
                                }
                                break;
                            }
                        }
                        SocketConnection connection = SocketConnection.this;
                        byte[] delimiter = connection.readDelimiter;
                        if (delimiter.length != 0) {
                            boolean[] hit = {false};
                            int delimiterLength = delimiter.length;
                            int maxLen = connection.fixedReadLength;
                            int maxBuffer = connection.maxReadBufferSize;
                            if (maxBuffer > 0) {
                                maxLen = Math.min(maxBuffer, maxLen);
                            }
                            int step = 0;
                            while (true) {
                                int index = wrapIndexIfFits(readOffset, step, delimiterLength);
                                byte[] data;
                                if (index != -1) {
                                    readOffset = index;
                                    if (maxLen > 0 && wrapIndex(index, -readZeroOffset) == maxLen) {
                                        // Chunk reached the size limit before a delimiter was found
                                        data = singleUseBuffer;
                                        if (data != null) {
                                            SocketConnection.this.listener.fixedLength = maxLen;
                                        } else {
                                            data = new byte[maxLen];
                                        }
                                        copyFromBuffer(data, maxLen);
                                    } else {
                                        int pos = readOffset;
                                        int matched = 0;
                                        for (; matched < delimiterLength && inputBuffer[pos] == delimiter[matched]; pos = wrapIndex(pos, 1), matched++) {}
                                        if (matched != delimiterLength) {
                                            step = 1;
                                            continue;
                                        }
                                        int dataLen = wrapIndex(pos, -readZeroOffset) - delimiterLength;
                                        data = singleUseBuffer;
                                        if (data != null) {
                                            SocketConnection.this.listener.fixedLength = dataLen;
                                        } else {
                                            data = new byte[dataLen];
                                        }
                                        copyFromBuffer(data, dataLen);
                                        readOffset = pos;
                                        hit[0] = true;
                                    }
                                } else {
                                    data = null;
                                }
                                if (data != null) {
                                    deliver(data, hit[0]);
                                    continue loop;
                                }
                                break;
                            }
                        }
                        SocketConnection owner = SocketConnection.this;
                        int maxSize = owner.fixedReadLength;
                        int maxBuffer = owner.maxReadBufferSize;
                        if (maxBuffer != 0) {
                            maxSize = Math.min(maxBuffer, maxSize);
                        }
                        byte[] data;
                        if (wrapIndex(writeOffset, -readZeroOffset) >= maxSize) {
                            data = singleUseBuffer;
                            if (data != null) {
                                SocketConnection.this.listener.fixedLength = maxSize;
                            } else {
                                data = new byte[maxSize];
                            }
                            copyFromBuffer(data, maxSize);
                            readOffset = wrapIndex(readZeroOffset, maxSize);
                        } else if (SocketConnection.this.readDelimiter.length == 0) {
                            int readLen = wrapIndex(writeOffset, -readZeroOffset);
                            data = singleUseBuffer;
                            if (data != null) {
                                SocketConnection.this.listener.fixedLength = readLen;
                            } else {
                                data = new byte[readLen];
                            }
                            copyFromBuffer(data, readLen);
                            readOffset = writeOffset;
                        } else {
                            data = null;
                        }
                        if (data != null) {
                            deliver(data, false);
                            continue;
                        }
                        starving = false;
                    }
                }
                synchronized (SocketConnection.this.lock) {
                    if (isPaused) {
                        try {
                            SocketConnection.this.lock.wait(100L);
                        } catch (InterruptedException ignored) {}
                        continue;
                    }
                    awaitingRead = true;
                }
                if (canRead && !charging) {
                    try {
                        canRead = readIntoBuffer();
                        if (!canRead && SocketConnection.this.listener.isPlaying()) {
                            charging = true;
                            canRead = true;
                        }
                    } catch (Exception e) {
                        String errMsg = ProtocolException.describe(e);
                        int errCode = ProtocolException.codeOf(e);
                        err = new ProtocolException(e, errCode, errMsg);
                        canRead = false;
                    }
                }
                synchronized (SocketConnection.this.lock) {
                    if (!started) {
                        started = true;
                        SocketConnection.this.lock.notifyAll();
                    }
                    awaitingRead = false;
                }
                if (charging) {
                    synchronized (SocketConnection.this.lock) {
                        SocketConnection connection = SocketConnection.this;
                        int connectionState = connection.state;
                        if (connectionState == 2) {
                            SocketSession session = connection.listener;
                            if (session.state != 3) {
                                session.shutdown();
                                continue;
                            }
                        }
                        if (connectionState == 3) {
                            charging = false;
                            canRead = false;
                        } else if (connectionState == 0) {
                            charging = false;
                        }
                    }
                }
                if (!canRead) {
                    synchronized (SocketConnection.this.lock) {
                        if (!stopping || updateReadable()) {
                            continue;
                        }
                    }
                    if (err != null) {
                        dispatch(err);
                    }
                    synchronized (SocketConnection.this.lock) {
                        if (state == 2) {
                            try {
                                SocketConnection connection = SocketConnection.this;
                                if (connection.state == 2 && err != null) {
                                    SocketSession session = connection.listener;
                                    if (!session.pending && (!session.finished || !err.getMessage()
                                            .contains(StringDecoder.decode("",
                                            1121, 55, 71))) && !err.getMessage()
                                            .contains(StringDecoder.decode("",
                                            1176, 16, 16))) {
                                        SocketConnection.this.listener.handleError(err);
                                    }
                                }
                                SocketConnection.this.setRunning(false, false);
                            } catch (ProtocolException ignored) {}
                        }
                    }
                }
            }
        }
    }
}
