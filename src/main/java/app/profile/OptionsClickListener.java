/*
 * Handles clicks on rows of UserProfileFragment, with the action code fixed at construction
 * choosing the result. 0 opens AlertActivity with the alerts title as the "name" extra, 1 shows
 * ChangePasswordDialog, 2 opens the fragment's instagramUrl with ACTION_VIEW, and any other value
 * opens websiteUrl inside WebViewActivity.
 */
package app.profile;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.dialog.ChangePasswordDialog;

import com.norvarix.tcs.R;
import com.norvarix.tcs.WebViewActivity;
import com.norvarix.tcs.activity.AlertActivity;

public final class OptionsClickListener implements View.OnClickListener {

    public final int action;
    public final UserProfileFragment fragment;

    public OptionsClickListener(UserProfileFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        switch (action) {

            case 0:
                Intent intent = new Intent(fragment.getActivity(), AlertActivity.class);
                intent.putExtra("name", fragment.getString(R.string.alerts));
                fragment.startActivity(intent);
                break;

            case 1:
                DialogFragment changePasswordDialog =
                        new ChangePasswordDialog();
                // show(transaction, tag) adds the dialog under the tag
                // "FullScreenDialogChangePassword" and commits the transaction itself.
                changePasswordDialog.show(fragment.getFragmentManager().beginTransaction(), "FullScreenDialogChangePassword");
                break;

            case 2:
                // ACTION_VIEW lets the system pick an app for the URL; with none available
                // startActivity throws ActivityNotFoundException.
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.instagramUrl)));
                break;

            default:
            {
                // our_website
                intent = new Intent(fragment.getActivity(), WebViewActivity.class);
                intent.putExtra("visitURL", fragment.websiteUrl);
                intent.putExtra("title", fragment.getString(R.string.our_website));
                fragment.startActivity(intent);
                break;
            }
        }
    }
}
