/*
 * Closes the current dialog, then opens a new SignatureDialog fragment through the activity's
 * support fragment manager under the tag "FullScreenSignature".
 */
package app.listeners2;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.SignatureDialog;

import com.norvarix.tcs.activity.RequestDetailActivityNew;

public class SignatureDialogClickListener implements View.OnClickListener {
   private final Dialog dialog;
   private final RequestDetailActivityNew activity;

   public SignatureDialogClickListener(RequestDetailActivityNew activity, Dialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      dialog.dismiss();
      DialogFragment newFragment = new SignatureDialog();
      FragmentManager fm = activity.getSupportFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      int style = SignatureDialog.styleNormal;
      // show(ft, tag) adds the fragment to the given transaction and commits it, so no separate
      // commit is needed.
      newFragment.show(ft, "FullScreenSignature");
   }
}
