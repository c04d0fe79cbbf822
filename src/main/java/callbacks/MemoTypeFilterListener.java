package callbacks;

/**
 * Told when the memo type picker (MemoTypeFilterDialog) closes.
 */
public interface MemoTypeFilterListener {
    void updateTypeCount();
}
