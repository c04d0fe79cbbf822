/*
 * A dialog fragment base that builds its dialog as a HostDialog and, for styles 1 to 3, asks that
 * dialog for a window without a title; any other dialog type falls back to the standard
 * DialogFragment setup.
 */
package ui.host;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
    public BaseDialogFragment() {
    }

    public BaseDialogFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        return new HostDialog(getContext(), getTheme());
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        if (dialog instanceof HostDialog) {
            HostDialog documentAdapter = (HostDialog) dialog;
            // STYLE_NO_TITLE (1) and STYLE_NO_FRAME (2) only drop the title; STYLE_NO_INPUT (3)
            // also makes the window ignore focus and touch first; any other style leaves the
            // dialog as it is.
            if (style != 1 && style != 2) {
                if (style != 3) {
                    return;
                }
                // FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCHABLE
                dialog.getWindow().addFlags(24);
            }
            // Window.FEATURE_NO_TITLE
            documentAdapter.requestFeature(1);
        } else {
            super.setupDialog(dialog, style);
        }
    }
}
