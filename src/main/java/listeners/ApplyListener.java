package listeners;

/**
 * Told when the attach-units dialog closes, after its choice is in AppState.selectedProjects.
 */
public interface ApplyListener {
    void onApply();
}
