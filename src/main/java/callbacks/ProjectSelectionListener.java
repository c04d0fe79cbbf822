package callbacks;

/**
 * Told when the memo project picker (ProjectFilterDialog2) closes.
 */
public interface ProjectSelectionListener {
    void onFilterClosed();
}
