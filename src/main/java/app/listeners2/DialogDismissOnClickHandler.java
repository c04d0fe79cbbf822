/*
 * Dismisses the dialog passed in at construction each time the attached view is clicked.
 */
package app.listeners2;

import android.app.Dialog;
import android.view.View;

public class DialogDismissOnClickHandler implements View.OnClickListener {
   private final Dialog dialog;

   public DialogDismissOnClickHandler(Dialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      dialog.dismiss();
   }
}
