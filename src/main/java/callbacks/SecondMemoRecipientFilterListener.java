package callbacks;

/**
 * Told when the second memo recipient picker (SecondMemoRecipientFilterDialog) closes.
 */
public interface SecondMemoRecipientFilterListener {
    void onFilterClosed();
}
