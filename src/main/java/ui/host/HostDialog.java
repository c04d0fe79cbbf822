package ui.host;

import android.content.Context;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatDialog;

/**
 * The AppCompat dialog that BaseDialogFragment builds: window features are requested through
 * AppCompat, and key events can be handed to the plain dialog handling.
 */
public class HostDialog extends AppCompatDialog {
    public HostDialog(Context context, int theme) {
        super(context, theme);
    }

    public boolean requestFeature(int featureId) {
        return supportRequestWindowFeature(featureId);
    }

    public boolean superDispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
}
