/*
 * Handles clicks on settings rows of UserProfileFragment, with the action code fixed at
 * construction choosing the result. 0 shows a confirmation dialog for deleting the account, 1
 * opens the Languages screen with the "Tag" extra "Login", and any other value opens the
 * fragment's youtubeUrl with ACTION_VIEW.
 */
package app.profile;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import app.checkout.DispatchingClickListener;

import com.norvarix.tcs.Languages;
import com.norvarix.tcs.R;

public final class SettingsClickListener implements View.OnClickListener {

    public final int action;
    public final UserProfileFragment fragment;

    public SettingsClickListener(UserProfileFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        switch (action) {

            case 0: {
                // The dialog reuses the dialog_reset layout and replaces its title and message
                // texts; its title bar is removed before setContentView, as Android requires.
                final Dialog dialog = new Dialog(fragment.getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog_reset);
                ((TextView) dialog.findViewById(R.id.textView185)).setText(fragment.getString(R.string.delete_my_acount));
                ((TextView) dialog.findViewById(R.id.txt_dia)).setText(fragment.getString(R.string.are_you_sure));
                AppCompatButton Ok = dialog.findViewById(R.id.button40);
                AppCompatButton btnNo = dialog.findViewById(R.id.btn_no);
                // No gets ResetDialogListener with the fragment and dialog, while Ok gets
                // DispatchingClickListener with the dialog and code 8; back presses and outside
                // taps can't close the dialog.
                btnNo.setOnClickListener(new ResetDialogListener(fragment, dialog));
                Ok.setOnClickListener(new DispatchingClickListener(dialog, 8));
                dialog.show();
                break;
            }

            case 1:
                Intent intent = new Intent(fragment.getActivity(), Languages.class);
                intent.putExtra("Tag", "Login");
                fragment.startActivity(intent);
                break;

            default:
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.youtubeUrl)));
                break;
        }
    }
}
