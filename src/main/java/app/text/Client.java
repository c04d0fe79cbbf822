package app.text;

/**
 * Receives the events that an EventForwarder passes on.
 */
public interface Client {

    void notifyEvent(int event, String first, String second);
}
