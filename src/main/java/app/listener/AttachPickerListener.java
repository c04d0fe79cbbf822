package app.listener;

/**
 * Told when the re-attach icon of a MenuDetailsAdapter row is tapped.
 */
public interface AttachPickerListener {
    void onActionClick(int position);
}
