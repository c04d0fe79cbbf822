package app.ui;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.norvarix.tcs.R;

/**
 * Click listener that shows a confirmation dialog and removes an attachment on confirmation.
 */
public final class TaskAttachmentDeleteListener implements View.OnClickListener {

    /**  Adapter instance. */
    public final TaskAttachmentAdapter adapter;

    /**  Position in the list. */
    public final int position;

    /**
     * Creates a new delete click listener.
     *
     * @param adapter  adapter instance
     * @param position item position in the list
     */
    public TaskAttachmentDeleteListener(TaskAttachmentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The adapter's activity is the dialog context, so the dialog belongs to that screen.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(adapter.activity);
        alertDialog.setMessage(adapter.activity.getString(R.string.are_you_sure));
        // Back and outside taps do not close the dialog; the user must answer yes or no.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(
                android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removal uses the position captured at bind time. The full refresh then
                        // rebinds every row so that the remaining listeners get current positions.
                        adapter.handler.removeAttachment(position);
                        adapter.notifyDataSetChanged();
                    }
                }
        );

        alertDialog.setNegativeButton(
                android.R.string.no,
                new DismissListener());

        alertDialog.show();
    }
}
