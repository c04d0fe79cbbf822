package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Handler for the "no" button: it closes the dialog and changes nothing.
 * As a View listener built with an adapter and a dialog, it is the logout "confirm" button:
 * it closes the dialog and logs out.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener, View.OnClickListener {
  public final MenuAdapter adapter;
  public final Dialog dialog;

  public DismissDialogListener()
  {
    this(null, null);
  }

  public DismissDialogListener(MenuAdapter paramMenuAdapter, Dialog paramDialog)
  {
    this.adapter = paramMenuAdapter;
    this.dialog = paramDialog;
  }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

  @Override
  public final void onClick(View paramView)
  {
    // The dialog is closed before the adapter's logint runs.
    this.dialog.dismiss();
    MenuAdapter.logint(this.adapter);
  }
}
