package listeners;

/**
 * Told when the attach-units dialog closes, after its choice is in AppState.mainItems.
 */
public interface ApplyListener {
    void onApply();
}
