package app.handlers;

/**
 * Something that runs its action when a button is pressed.
 */
public interface ActionHandler {
    void performAction();
}
