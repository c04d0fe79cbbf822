package app.text;

/**
 * The base of the library's log forwarders: receives a component's log lines, errors and events.
 * It does nothing with them itself; subclasses pass them on (LogForwarder to a Callback).
 */
public class Connection2 {

    public Object owner;
    public Object settings;

    public Connection2(Object owner, Object settings) {
        this.owner = owner;
        this.settings = settings;
    }

    public void fireLog(int level, String tag, String message) {
    }

    public void reportError(int code, String message) {
    }

    public void onError(int code, String message) {
    }

    /** Level and switch of a component's detailed log (IntervalReporter logs from level 3 with debugEnabled). */
    public int level;
    public boolean debugEnabled;
    /** The connection's round-trip time estimator. */
    public Sample queue = new Sample();

    public Sample getQueue() {
        return queue;
    }

    public void logWarning(String message) {
        fireLog(2, message, "");
    }
}
