/*
 * Click handler that closes a dialog and, only when a network is available, starts a new
 * DeleteAccountTask on the account activity with a SendOTP request URL built from the activity's
 * saved user name and build number. With no network, the dialog still closes and nothing else
 * happens.
 */
package com.norvarix.tcs.activity;

import android.app.Dialog;
import android.view.View;

import app.session.AppGlobals;

import network.NetworkUtils;

public final class UserAccountOtpClickListener
    implements View.OnClickListener
{

    public void onClick(View view)
    {
        // Dismissed before the network check, so the dialog closes on both paths.
        dialog.dismiss();
        if(NetworkUtils.isNetworkAvailable(activity)) {
            // Builds baseUrl +
            // "SendOTP?username=<savedUserName>&osType=android&currentVersion=<buildNumber>";
            // both values are appended as they are.
            activity.new DeleteAccountTask().execute(new String[] {
                new StringBuilder()
                        .append(AppGlobals.baseUrl)
                        .append("SendOTP?")
                        .append("username=")
                        .append(activity.savedUserName)
                        .append("&osType=")
                        .append("android")
                        .append("&currentVersion=")
                        .append(activity.buildNumber)
                        .toString()
            });
        }
    }

    public final UserAccountActivity activity;
    public final Dialog dialog;

    public UserAccountOtpClickListener(UserAccountActivity activity, Dialog dialog)
    {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }
}
