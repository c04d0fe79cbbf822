/*
 * Click handler that closes the given dialog and then logs out through UserAccountActivity.logout;
 * the dismiss comes first so the dialog is gone before logout runs.
 */
package app.listeners2;

import android.app.Dialog;
import android.view.View;

import com.norvarix.tcs.activity.UserAccountActivity;

public class UserAccountDismissClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final UserAccountActivity activity;

    public UserAccountDismissClickListener(UserAccountActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        UserAccountActivity.logout(activity);
    }
}
