package app.text;

/** A type SocketConnection names for a field it never reads. */
public class Parser {
}
