/*
 * Opens one memo attachment when its row's button is tapped, choosing the viewer from the row's
 * map in MemoAttachmentAdapter. Entries whose IsDocument is exactly "false" show their FileURL in
 * a UrlImageDialog. Any other entry goes to PdfViewActivity, after a storage permission check on
 * releases before API 32. The host activity, permission list, request code and row data are all
 * read from the adapter at tap time, and any exception is caught and dropped, so a failing tap
 * does nothing.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.UrlImageDialog;

import com.norvarix.tcs.activity.PdfViewActivity;

public final class AttachmentOpenListener
  implements View.OnClickListener
{
  /**
   * Shared with the adapter, whose attachments list is read at tap time, so the position must
   * still be valid then.
   */
  public final MemoAttachmentAdapter adapter;
  public final int position;
  
  public AttachmentOpenListener(MemoAttachmentAdapter paramMemoAttachmentAdapter, int paramInt)
  {
    this.adapter = paramMemoAttachmentAdapter;
    this.position = paramInt;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    try
    {
      // Only the exact string "false" picks the image dialog, so "true", "False" or any other
      // value opens the PDF viewer. A missing key makes get return null and equals throw, which
      // the catch below swallows.
      if (this.adapter.attachments.get(this.position).get("IsDocument").equals("false"))
      {
        Activity localActivity = this.adapter.activity;
        UrlImageDialog dialog = new UrlImageDialog();
        // The adapter's activity must be an AppCompatActivity; otherwise the cast throws, the
        // exception is swallowed and no dialog appears.
        FragmentManager supportFragmentManager = ((AppCompatActivity)this.adapter.activity).getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("url", this.adapter.attachments.get(this.position).get("FileURL"));
        dialog.setArguments(bundle);
        int style = UrlImageDialog.defaultStyle;
        // show(transaction, tag) adds the dialog under this tag and commits the transaction
        // itself.
        dialog.show(transaction, "FullScreenImageViewDialog");
      }
      else
      {
        Intent intent;
        // API 31 and lower check storage permissions first, while API 32 and up go straight to the
        // URL check.
        if (Build.VERSION.SDK_INT < 32)
        {
          // Storage permissions are requested first on older releases
          if (!StorageAttachmentAdapter.checkPermission(this.adapter.activity, this.adapter.permissions))
          {
            // The adapter's startIndex (1) is the request code, and this tap returns without
            // opening the file.
            androidx.core.app.ActivityCompat.requestPermissions(this.adapter.activity, this.adapter.permissions, this.adapter.startIndex);
            return;
          }
          // An empty FileURL opens nothing.
          if (this.adapter.attachments.get(this.position).get("FileURL").equals("")) {
            return;
          }
          Activity localActivity = this.adapter.activity;
          intent = new Intent(localActivity, PdfViewActivity.class);
          intent.putExtra("url", this.adapter.attachments.get(this.position).get("FileURL"));
        }
        else
        {
          if (this.adapter.attachments.get(this.position).get("FileURL").equals("")) {
            return;
          }
          Activity localActivity = this.adapter.activity;
          intent = new Intent(localActivity, PdfViewActivity.class);
          intent.putExtra("url", this.adapter.attachments.get(this.position).get("FileURL"));
        }
        // The "type" value "2" goes with every document launch from either branch.
        intent.putExtra("type", "2");
        this.adapter.activity.startActivity(intent);
      }
    }
    catch (Exception e) {}
  }
}
