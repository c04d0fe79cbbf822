package listener;

/**
 * Told which task project was chosen in ProjectTaskDialog.
 */
public interface ProjectPickListener {
    void onProjectSelected(String projectId, String projectName);
}
