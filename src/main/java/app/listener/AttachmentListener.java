package app.listener;

/**
 * Told when the attachment list shown by AttachmentAdapter changed.
 */
public interface AttachmentListener {
    void onAttachmentsChanged();
}
