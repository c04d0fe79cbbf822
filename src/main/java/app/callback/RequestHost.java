package app.callback;

/**
 * Told when a required document row is tapped, so the host can pick a file for it
 * (RequestAdapter2).
 */
public interface RequestHost {
    void onItemSelected(String name, String type, int position);
}
