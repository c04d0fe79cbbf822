package callbacks;

/**
 * Told when the memo unit picker (TowerFilterDialog3) closes.
 */
public interface ProjectCountListener {
    void updateUnitCount();
}
