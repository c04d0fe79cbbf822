package app.filter.listener;

/**
 * Told when a units filter dialog closes, so the host can refresh what depends on the selection.
 */
public interface CityFilterListener {
    void onConfirm();
}
