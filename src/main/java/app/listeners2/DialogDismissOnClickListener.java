/*
 * Holds one dialog and closes it whenever the view carrying this listener is tapped.
 */
package app.listeners2;

import android.app.Dialog;
import android.view.View;

public class DialogDismissOnClickListener implements View.OnClickListener {
    private final Dialog dialog;

    public DialogDismissOnClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
