package callback;

/**
 * Told when a dialog finished its work (TaskFilterDialog applies its filter).
 */
public interface ResultCallback {
    void onCompletion(Object result);
}
