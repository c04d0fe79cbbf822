package callbacks;

/**
 * Told when the memo status picker (TowerFilterDialog) closes.
 */
public interface FilterListener {
    void updateStatusCount();
}
