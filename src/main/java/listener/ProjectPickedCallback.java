package listener;

/**
 * Told when a project row of ProjectTaskAdapter is tapped.
 */
public interface ProjectPickedCallback {
    void onProjectPicked(String projectId, String projectName);
}
