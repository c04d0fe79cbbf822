package app.callback;

/**
 * Told when the attachment of a required document row is deleted (RequestAdapter2).
 */
public interface RequestCallback {
    void delete(String type, String name, int position);
}
