package app.text;

/**
 * Socket-based connection.
 */
public class SocketConnection extends RequestHandler implements ConnectionListener {

    /**
     * State machine state: initial state induced by constructors.
     */
    private static final int INIT = 0;

    /**
     * State machine state: the only state in which writes are allowed.
     */
    private static final int EOF = 2;

    private static final int FINISHED = 3;

    public int state = 0;

    public WriterThread writer = null;

    public String host = "";

    public ReaderThread reader = null;

    /**
     * The session that sends the actual bytes.
     */
    public SocketSession session;

    /**
     * Sets the hostname or IP address of the remote server / client.
     *
     * @param host
     *        the hostname or IP address of the remote server / client
     */
    public void setHost(String host) {
        synchronized (lock) {
            int current = state;
            if (current != INIT && current != FINISHED) {
                throw new ProtocolException(null, 101,
                        StringTable.decodeChars("", 436, 71, 123)
                );
            }
            this.host = host == null ? "" : host;
        }
    }

    public void write(byte[] buffer, int offset, int length, int readMode) {
        if (state != EOF) {
            throw new ProtocolException(null, 1117,
                    StringTable.decodeChars("", 53, 38, 5)
            );
        }
        session.writeBuffered(0, buffer, offset, length);
        try {
            WriterThread.appendBytes(writer, buffer, offset, length);
        } finally {
            int copied = writer.copied;
            session.finishWrite();
            if (readMode != 1) {
                byte[] wrote;
                if (readMode == 2) {
                    wrote = new byte[copied];
                    System.arraycopy(buffer, offset, wrote, 0, copied);
                } else {
                    wrote = RequestHandler.emptyBytes;
                }
                session.sendBytes(copied, wrote);
            }

            lock.notifyAll();
        }
    }

    /**
     * Signals the reader thread, if any, to stop.
     */
    @Override
    public void abort() {
        ReaderThread current = reader;
        if (current != null) {
            current.stopped = true;
        }
    }
}
