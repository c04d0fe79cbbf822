package app.callbacks;

/**
 * Told by the units-for-sale list adapter when its last row is shown, so the next page can load.
 */
public interface UnitListCallback {
    void onLoadMore(int position);
}
