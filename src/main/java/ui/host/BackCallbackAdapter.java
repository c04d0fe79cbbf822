/*
 * Routes a platform back-invoked callback to one of two targets chosen by a type code: type 0
 * calls Y() on a g_2 target, and any other type runs the target as a Runnable.
 */
package ui.host;

import android.window.OnBackInvokedCallback;

public final class BackCallbackAdapter implements OnBackInvokedCallback {
    public final int type;
    public final Object target;

    public BackCallbackAdapter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onBackInvoked() {
        switch (this.type) {
            case 0:
                ((androidx.appcompat.app.g_2) this.target).Y();
                break;
            default:
                ((Runnable) this.target).run();
                break;
        }
    }
}
