package app.ui;

import android.content.DialogInterface;

/**
 * Click listener that simply dismisses the attached dialog.
 */
public final class DismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the dialog with no other effect.
        dialog.dismiss();
    }
}
