package app.text;

/** What a transport connection offers its session; SocketConnection implements it. Written from its implementer. */
public interface ConnectionListener {
    void abort();

    void waitIo();

    int offer(byte[] bytes, int offset, int length);

    void report(int code, String message);

    void onError(ProtocolException exception);

    void close(boolean onError);

    void write(byte[] bytes);

    void writeBuffered(byte[] buffer, int offset, int length, int flags, int stream);
}
