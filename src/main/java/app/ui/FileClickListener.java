/*
 * Opens the document behind a RequestDocumentAdapter row when that row is clicked. The row's
 * "filetype" picks the viewer. A value of "1" shows the "path" URL in a FileImageDialog shown
 * through the activity's fragment manager. Any other value starts PdfViewRequestActivity with that
 * URL as the "url" extra.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.FileImageDialog;

import com.norvarix.tcs.activity.PdfViewRequestActivity;

public final class FileClickListener implements View.OnClickListener {

    public final RequestDocumentAdapter parent;

    public final int position;

    public FileClickListener(final RequestDocumentAdapter parent, final int position) {
        super();
        this.parent = parent;
        this.position = position;
    }

    @Override
    public final void onClick(final View v) {
        try {
            // A missing "filetype" key makes equals throw a NullPointerException, and the empty
            // catch below absorbs it, so the click then opens nothing.
            if (parent.requestItems.get(position).get("filetype").equals("1")) {
                FileImageDialog dialog = new FileImageDialog();
                // The cast needs parent.context to be an AppCompatActivity; if it fails, the catch
                // ends the click without showing anything.
                FragmentManager fragmentManager = ((AppCompatActivity) parent.context)
                        .getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Bundle arguments = new Bundle();
                arguments.putString("url", parent.requestItems.get(position).get("path"));
                dialog.setArguments(arguments);
                int style = FileImageDialog.defaultStyle;
                dialog.show(transaction, "FullScreenImageViewDialog");
            } else {
                Context context = parent.context;
                Intent intent = new Intent(context, PdfViewRequestActivity.class);
                intent.putExtra("url", parent.requestItems.get(position).get("path"));
                parent.context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }
}
