package callbacks;

/**
 * Told when the memo recipient picker (MemoRecipientFilterDialog) closes.
 */
public interface MemoRecipientFilterListener {
    void updateRecipientCount();
}
