package callbacks;

/**
 * Told when the memo status picker (MemoStatusFilterDialog) closes.
 */
public interface MemoStatusFilterListener {
    void updateStatusCount();
}
