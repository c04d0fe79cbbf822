/*
 * Dialog button handler that finishes the activity held by the memo submit task it was built with,
 * whichever button was pressed.
 */
package com.norvarix.tcs.activity;

import android.content.DialogInterface;

public final class MemoCloseListener
    implements DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialog, int which)
    {
        owner.activity.finish();
    }

    public final MemoNewActivity.SubmitMemoTask owner;

    public MemoCloseListener(MemoNewActivity.SubmitMemoTask task)
    {
        super();
        owner = task;
    }
}
