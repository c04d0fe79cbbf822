package viewcompat;

import android.view.KeyEvent;

// Stand-in for androidx.core's KeyEventDispatcher under the name copied code uses.
public final class KeyDispatcher {
    private KeyDispatcher() {
    }

    public interface Target {
        boolean superDispatchKeyEvent(KeyEvent event);
    }
}
