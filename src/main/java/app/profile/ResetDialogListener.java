package app.profile;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;

import app.session.AppGlobals;

/**
 * Confirm button of the delete-account dialog (btn_no, the action button of dialog_reset): closes
 * the dialog and sends DeleteAccount, as the profile's own delete row does.
 */
public final class ResetDialogListener implements View.OnClickListener {
    public final UserProfileFragment fragment;
    public final Dialog dialog;

    public ResetDialogListener(UserProfileFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        fragment.waitingDialog.show();
        fragment.new DeleteAccountTask().execute(AppGlobals.baseUrl + "DeleteAccount?loggedInUserID=" + fragment.userId + "&accessToken=" + Uri.encode(fragment.accessToken));
    }
}
