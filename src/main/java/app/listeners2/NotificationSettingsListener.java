/*
 * Sends the user from the login screen to the system page for this package's notifications.
 * Releases without that action get the app details page instead.
 */
package app.listeners2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.norvarix.tcs.activity.LoginActivity;

/**
 * "Settings" button of the login screen's notification-permission dialog: opens this app's
 * notification settings (the app details page before Android 8).
 */
public class NotificationSettingsListener implements DialogInterface.OnClickListener {
    private final LoginActivity activity;

    public NotificationSettingsListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent;
        // From API 26 the notification page is addressed by the package name in EXTRA_APP_PACKAGE;
        // the older details page is addressed by a package: URI in the intent data.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
