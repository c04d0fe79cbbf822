/*
 * Asks for confirmation before deleting an attachment row. The click opens a non-cancelable yes/no
 * dialog; yes removes the entry at the captured position from MemoNewActivity.attachmentList and
 * then calls the adapter's listener so the screen can refresh.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.MemoNewActivity;

public final class DeleteConfirmListener implements View.OnClickListener {
    public final AttachmentAdapter adapter;
    public final int position;

    public DeleteConfirmListener(AttachmentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);

        builder.setMessage(adapter.activity.getString(R.string.are_you_sure))
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Removes by the position captured at bind time from the activity's static
                        // list, not from adapter.items, so that position must still index the same
                        // entry.
                        MemoNewActivity.attachmentList.remove(position);
                        adapter.listener.onAttachmentsChanged();
                    }
                })
                .setNegativeButton(android.R.string.no, new DismissListener());

        builder.create().show();
    }
}
