/*
 * Closes whichever dialog reported the button click, so one instance can serve several dialogs.
 */
package app.listeners2;

import android.content.DialogInterface;

public class DialogInterfaceDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
