package app.text;

/** A failed file operation of the stream pump (BlockCipherMode2: an output file exists, a file can't be opened). */
public class OperationException extends ProtocolException {

    public OperationException(Object source, int code, String message) {
        super(source, code, message);
    }
}
