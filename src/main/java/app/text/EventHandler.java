package app.text;

/**
 * Handles a component's events; EventForwarder passes them on to its Client.
 */
public abstract class EventHandler {

    public abstract void notifyEvent(int event, String first, String second);
}
