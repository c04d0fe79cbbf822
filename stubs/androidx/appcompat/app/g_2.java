package androidx.appcompat.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.WindowInsetsCompat;

// Stand-in for AppCompat's androidx.appcompat.app.AppCompatDelegateImpl (minified g), which is
// package-private with package-private fields in the served appcompat 1.3.1, so the copied code
// can't reach it: the action-mode view (v), its popup window (w), the running fade (y), whether
// fades are used (z) and the sub-decor (A).
public class g_2 {
    public View v;
    public PopupWindow w;
    public ViewPropertyAnimatorCompat y;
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
    public int e0(WindowInsetsCompat insets) {
        return insets.getSystemWindowInsetTop();
    }
}
