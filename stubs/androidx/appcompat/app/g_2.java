package androidx.appcompat.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import viewcompat.ViewPropertyAnimation;
import viewcompat.WindowInsetsWrapper;

// Stand-in for AppCompat's internal delegate implementation (not public API; copied code names it
// so): the action-mode view (v), its popup window (w), the running fade (y), whether fades are
// used (z) and the sub-decor (A).
public class g_2 {
    public View v;
    public PopupWindow w;
    public ViewPropertyAnimation y;
    public boolean z;
    public ViewGroup A;

    /** Back was pressed: the action mode popup is dismissed. */
    public void Y() {
        if (w != null) {
            w.dismiss();
        }
    }

    /** Ends a running fade. */
    public void N() {
        if (y != null) {
            y.cancel();
        }
    }

    /** The top inset the status guard leaves: unchanged here. */
    public int e0(WindowInsetsWrapper insets) {
        return insets.getInsetTop();
    }
}
