package app.callback;

/**
 * Told when the attachment of a required document row is deleted (RequestDocumentAdapter).
 */
public interface RequestCallback {
    void delete(String type, String name, int position);
}
