/*
 * Opens the file attached to one unit-detail row when its button is tapped. Rows whose IsDocument
 * is "false" are shown as an image in UrlImageDialog; any other value is treated as a document for
 * PdfViewActivity. On API 32 and above the document opens at once. Below it, the adapter's storage
 * permissions are checked first and requested when any is missing. Every exception in the handler
 * is caught and ignored, so a malformed row makes the tap do nothing.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.dialog.UrlImageDialog;

import com.norvarix.tcs.activity.PdfViewActivity;

public final class UnitDetailFileClickListener implements View.OnClickListener {
    public final UnitDetailsAdapter adapter;
    public final int position;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            // Missing IsDocument or FileURL entries throw NullPointerException. An empty FileURL
            // returns before any dialog is built.
            if (this.adapter.rows.get(this.position).get("IsDocument").equals("false")) {
                if (this.adapter.rows.get(this.position).get("FileURL").equals("")) {
                    return;
                }
                Activity activity = this.adapter.activity;
                UrlImageDialog urlImageDialog = new UrlImageDialog();
                // The cast needs the adapter's activity to be an AppCompatActivity. The dialog
                // receives the file address as its "url" argument.
                FragmentManager supportFragmentManager = ((AppCompatActivity) this.adapter.activity).getSupportFragmentManager();
                FragmentTransaction backStackRecord = supportFragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("url", this.adapter.rows.get(this.position).get("FileURL"));
                urlImageDialog.setArguments(bundle);
                int i = UrlImageDialog.defaultStyle;
                urlImageDialog.show(backStackRecord, "FullScreenImageViewDialog");
                return;
            }
            // From API 32 the document opens with no permission check, with "type" set to "2".
            if (Build.VERSION.SDK_INT >= 32) {
                if (this.adapter.rows.get(this.position).get("FileURL").equals("")) {
                    return;
                }
                Activity activity2 = this.adapter.activity;
                Intent intent = new Intent(this.adapter.activity, PdfViewActivity.class);
                intent.putExtra("url", this.adapter.rows.get(this.position).get("FileURL"));
                intent.putExtra("type", "2");
                this.adapter.activity.startActivity(intent);
                return;
            }
            UnitDetailsAdapter unitDetailsAdapter = this.adapter;
            Activity activity3 = unitDetailsAdapter.activity;
            String[] strArr = unitDetailsAdapter.permissions;
            // z starts true and turns false at the first permission not granted;
            // checkSelfPermission returns 0 for PERMISSION_GRANTED. With a null activity or
            // permission list, z stays true and the file opens.
            boolean z = true;
            if (activity3 != null && strArr != null) {
                int length = strArr.length;
                int i2 = 0;
                while (true) {
                    if (i2 < length) {
                        if (androidx.core.content.ContextCompat.checkSelfPermission(activity3, strArr[i2]) != 0) {
                            z = false;
                            break;
                        }
                        i2++;
                    } else {
                        break;
                    }
                }
            }
            // When a permission is missing, the request uses adapter.mode as its request code, and
            // the file is not opened on this tap.
            if (!z) {
                androidx.core.app.ActivityCompat.requestPermissions(unitDetailsAdapter.activity, unitDetailsAdapter.permissions, unitDetailsAdapter.mode);
            } else {
                if (this.adapter.rows.get(this.position).get("FileURL").equals("")) {
                    return;
                }
                Activity activity4 = this.adapter.activity;
                Intent intent2 = new Intent(this.adapter.activity, PdfViewActivity.class);
                intent2.putExtra("url", this.adapter.rows.get(this.position).get("FileURL"));
                intent2.putExtra("type", "2");
                this.adapter.activity.startActivity(intent2);
            }
        } catch (Exception unused) {
        }
    }

    public UnitDetailFileClickListener(UnitDetailsAdapter unitDetailsAdapter, int i) {
        this.adapter = unitDetailsAdapter;
        this.position = i;
    }
}
