package app.tasks;

/**
 * Removes one attachment from the host's list (AttachmentAdapter3 rows).
 */
public interface AttachmentHandler {
    void removeAttachment(int position);
}
