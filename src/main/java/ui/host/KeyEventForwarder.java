/*
 * A key-event dispatcher component that hands each key event straight to the HostDialog's
 * superDispatchKeyEvent and returns its handled flag.
 */
package ui.host;

import android.view.KeyEvent;

import androidx.core.view.KeyEventDispatcher;

public final class KeyEventForwarder implements KeyEventDispatcher.Component {
    public final HostDialog dialog;

    public KeyEventForwarder(HostDialog documentAdapter) {
        this.dialog = documentAdapter;
    }

    @Override
    public final boolean superDispatchKeyEvent(KeyEvent keyEvent) {
        return this.dialog.superDispatchKeyEvent(keyEvent);
    }
}
