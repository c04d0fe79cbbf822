/*
 * Dialog button handler that finishes the activity held by the task-complete submit task it was
 * built with, whichever button was pressed.
 */
package com.norvarix.tcs.activity;

import android.content.DialogInterface;

public final class TaskCompleteCloseListener
    implements DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialog, int which)
    {
        owner.activity.finish();
    }

    public final TaskCompleteActivity.SubmitTask owner;

    public TaskCompleteCloseListener(TaskCompleteActivity.SubmitTask task)
    {
        super();
        owner = task;
    }
}
