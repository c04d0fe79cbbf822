package app.callback;

/**
 * Told when a required document row is tapped, so the host can pick a file for it
 * (RequestDocumentAdapter).
 */
public interface RequestHost {
    void onItemSelected(String name, String type, int position);
}
