package callbacks;

/**
 * Told when the memo type picker (TowerFilterDialog4) closes.
 */
public interface DialogCallback {
    void updateTypeCount();
}
