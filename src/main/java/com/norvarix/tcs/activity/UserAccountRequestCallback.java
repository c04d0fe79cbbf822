package com.norvarix.tcs.activity;

import image.ImageLoadCallback;

public final class UserAccountRequestCallback
    implements ImageLoadCallback
{

    @Override
    public void onSuccess()
    {
        // The waiting dialog closes on both outcomes; the image value is saved only after a
        // successful load.
        owner.activity.waitingDialog.dismiss();
        owner.activity.preferences.saveProfileImage(value);
    }

    @Override
    public void onError()
    {
        owner.activity.waitingDialog.dismiss();
    }

    public final UserAccountActivity.ProfileFetchTask owner;
    public final String value;

    public UserAccountRequestCallback(UserAccountActivity.ProfileFetchTask profilefetchtask, String s)
    {
        super();
        owner = profilefetchtask;
        value = s;
    }
}
