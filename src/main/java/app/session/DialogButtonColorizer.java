/*
 * Colors an AlertDialog's positive button with colorPrimary and its negative button with
 * colorAccent, once the dialog has been shown.
 */
package app.session;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.norvarix.tcs.R;

public final class DialogButtonColorizer implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;
    public final Context context;

    public DialogButtonColorizer(AlertDialog dialog, Context ctx) {
        this.dialog = dialog;
        this.context = ctx;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // getButton only returns buttons after the dialog is shown, which is why this runs in
        // onShow. A dialog built without a negative button, such as the one showOkDialog builds,
        // returns null here.
        TextView posButton = this.dialog.getButton(dialog.BUTTON_POSITIVE);
        TextView negButton = this.dialog.getButton(dialog.BUTTON_NEGATIVE);
        if (posButton != null) {
            posButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
        if (negButton != null) {
            negButton.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }
    }
}
