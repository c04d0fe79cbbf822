package app.tasks;

/**
 * Removes one attachment from the host's list (TaskAttachmentAdapter rows).
 */
public interface AttachmentHandler {
    void removeAttachment(int position);
}
