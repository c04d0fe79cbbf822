package app.ui;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogListener
  implements View.OnClickListener
{
  public final MenuAdapter adapter;
  public final Dialog dialog;
  
  public DismissDialogListener(MenuAdapter paramMenuAdapter, Dialog paramDialog)
  {
    this.adapter = paramMenuAdapter;
    this.dialog = paramDialog;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // The dialog is closed before the adapter's logint runs.
    this.dialog.dismiss();
    MenuAdapter.logint(this.adapter);
  }
}
