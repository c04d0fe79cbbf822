package app.text;

/** Library-wide switches, written from their callers: strictMode (the cipher specs' key-size bounds). */
public class RequestHandler {
    public static boolean strictMode;
}
