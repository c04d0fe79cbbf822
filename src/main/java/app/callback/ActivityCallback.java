package app.callback;

/**
 * Receives a document row's re-attach tap from app.ui.DocumentAdapter: the row position and the
 * document's GUID.
 */
public interface ActivityCallback {
    void onReattach(int position, String guid);
}
