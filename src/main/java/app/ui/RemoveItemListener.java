/*
 * Removes a project member after confirmation. A click shows a non-cancelable yes/no dialog over
 * adapter.activity. Yes deletes the captured position from AppGlobals.newTaskProjectMembers and
 * refreshes the whole adapter; no closes the dialog through a DismissDialogListener.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.norvarix.tcs.R;

import app.session.AppGlobals;

public final class RemoveItemListener implements View.OnClickListener {
    public final ProjectMemberAdapter adapter;
    public final int position;

    public RemoveItemListener(ProjectMemberAdapter adapter, int position) {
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
                        // Removes from the shared AppGlobals.newTaskProjectMembers using the position
                        // captured at bind time, so that position must still index the same list.
                        AppGlobals.newTaskProjectMembers.remove(position);
                        // A full refresh rebinds every row, so the listeners built at bind time
                        // pick up the shifted positions after the removal.
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(android.R.string.no, new DismissDialogListener());

        builder.create().show();
    }
}
