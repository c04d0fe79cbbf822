/*
 * Opens the recipient selection dialog whenever the view it is attached to is clicked, using a
 * dialog supplied at construction.
 */
package com.norvarix.tcs.activity;

import android.view.View;

import listdialog.RecipientListDialog;

public final class RecipientClickListener implements View.OnClickListener {
   public final RecipientListDialog dialog;

   public RecipientClickListener(RecipientListDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View v) {
      this.dialog.showDialog();
   }
}
