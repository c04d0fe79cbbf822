/*
 * Picasso image-load callback for the profile fetch task that dismisses the account activity's
 * waiting dialog on success and on error, and stores the given image string as the profile image
 * only on success.
 */
package com.norvarix.tcs.activity;

import com.squareup.picasso.Callback;

public final class UserAccountRequestCallback
    implements Callback
{

    @Override
    public void onSuccess()
    {
        owner.activity.waitingDialog.dismiss();
        owner.activity.preferences.setProImage(value);
    }

    @Override
    public void onError(Exception e)
    {
        owner.activity.waitingDialog.dismiss();
    }

    public final UserAccountActivity.ProfileFetchTask owner;
    public final String value;

    public UserAccountRequestCallback(UserAccountActivity.ProfileFetchTask task, String proImage)
    {
        super();
        owner = task;
        value = proImage;
    }
}
