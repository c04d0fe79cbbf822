package app.listener;

/**
 * Told by a list adapter that its last row is being shown, so the host can load the next page
 * starting at the given index.
 */
public interface PaginationListener {
    void onLoadMore(int startIndex);
}
