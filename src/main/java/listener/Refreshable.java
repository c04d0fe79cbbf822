package listener;

/**
 * A screen that can reload its content.
 */
public interface Refreshable {
    void refresh();
}
