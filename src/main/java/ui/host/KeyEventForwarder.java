package ui.host;

import android.view.KeyEvent;

import viewcompat.KeyDispatcher;

/**
 * Hands each key event to the dialog's superDispatchKeyEvent and returns whether it was handled.
 */
public final class KeyEventForwarder implements KeyDispatcher.Target {
    public final DocumentAdapter dialog;

    public KeyEventForwarder(DocumentAdapter documentAdapter) {
        this.dialog = documentAdapter;
    }

    @Override
    public final boolean superDispatchKeyEvent(KeyEvent keyEvent) {
        return this.dialog.superDispatchKeyEvent(keyEvent);
    }
}
