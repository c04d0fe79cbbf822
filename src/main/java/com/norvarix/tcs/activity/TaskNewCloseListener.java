/*
 * Dialog button handler that finishes the activity held by the new-task submit task it was built
 * with, whichever button was pressed.
 */
package com.norvarix.tcs.activity;

import android.content.DialogInterface;

public final class TaskNewCloseListener
    implements DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialog, int which)
    {
        owner.activity.finish();
    }

    public final TaskNewActivity.SubmitTaskTask owner;

    public TaskNewCloseListener(TaskNewActivity.SubmitTaskTask task)
    {
        super();
        owner = task;
    }
}
