/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification whose tap target
 * depends on the message's "Type" data field. onMessageReceived reads the title and body from the
 * notification part, then branches on "Type" to pick the activity and decide whether to send an
 * app broadcast. For types "2" and "3", an "ObjectID" data field picks a detail screen; the ID is
 * stored in a static field on AppGlobals and also passed as an intent extra. Every branch posts on
 * the channel "Default" with notification ID 0, so each new notification replaces the one
 * currently shown.
 */
package utils;

import androidx.core.app.NotificationCompat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norvarix.tcs.R;
import com.norvarix.tcs.TicketQueue;
import com.norvarix.tcs.activity.AlertActivity;
import com.norvarix.tcs.activity.GalleryTabbedActivity;
import com.norvarix.tcs.activity.HomeActivityNew;
import com.norvarix.tcs.activity.RequestDetailActivityNew;
import com.norvarix.tcs.activity.RequestFirstActivity;
import com.norvarix.tcs.activity.UnitsActivity;

import app.session.AppGlobals;

import java.util.Objects;

/**
 * Runs as a Firebase messaging service, so onMessageReceived is called for data messages, and for
 * notification messages that arrive while the app is in the foreground. A notification message
 * received in the background is shown by the system tray without reaching this code.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Only five outcomes post a notification: Type "2", "3", "4" or "5", or no "Type" key at all.
     * Each outcome builds its own PendingIntent and then the same kind of notification. A "Type"
     * value such as "1" or "6" matches no branch, so no broadcast is sent and nothing is posted.
     */
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {

        Context context = getApplicationContext();
        SharedPreferences sh1 = getApplicationContext().getSharedPreferences("Language", MODE_PRIVATE);
        String sh29a = AppGlobals.pickedLanguageId;


        SharedPreferences sh = getApplicationContext().getSharedPreferences("id", MODE_PRIVATE);
        SharedPreferences sh2 = getApplicationContext().getSharedPreferences("access_token", MODE_PRIVATE);
        SharedPreferences sh3 = getApplicationContext().getSharedPreferences("refresh_token", MODE_PRIVATE);
        SharedPreferences sh4 = getApplicationContext().getSharedPreferences("name", MODE_PRIVATE);
        SharedPreferences sh5 = getApplicationContext().getSharedPreferences("mobile", MODE_PRIVATE);
        SharedPreferences sh6 = getApplicationContext().getSharedPreferences("email", MODE_PRIVATE);
        SharedPreferences sh7 = getApplicationContext().getSharedPreferences("request_type", MODE_PRIVATE);
        SharedPreferences sh8 = getApplicationContext().getSharedPreferences("queue", MODE_PRIVATE);
        SharedPreferences sh9 = getApplicationContext().getSharedPreferences(AppGlobals.rememberPrefName, MODE_PRIVATE);
        SharedPreferences sh10 = getApplicationContext().getSharedPreferences(AppGlobals.passwordPrefName, MODE_PRIVATE);
        SharedPreferences sh11 = getApplicationContext().getSharedPreferences(AppGlobals.logNumPrefName, MODE_PRIVATE);
        SharedPreferences sh12 = getApplicationContext().getSharedPreferences("units", MODE_PRIVATE);
        SharedPreferences sh13 = getApplicationContext().getSharedPreferences("Delivery_Pref", MODE_PRIVATE);
        SharedPreferences sh14 = getApplicationContext().getSharedPreferences("Allow_Chat", MODE_PRIVATE);
        SharedPreferences sh15 = getApplicationContext().getSharedPreferences("MaxFileSize", MODE_PRIVATE);
        SharedPreferences sh16 = getApplicationContext().getSharedPreferences("RequestId", MODE_PRIVATE);
        SharedPreferences sh17 = getApplicationContext().getSharedPreferences("paytoken", MODE_PRIVATE);
        SharedPreferences sh18 = getApplicationContext().getSharedPreferences("payresource", MODE_PRIVATE);
        SharedPreferences sh19 = getApplicationContext().getSharedPreferences("Language_Pref", MODE_PRIVATE);
        SharedPreferences sh20 = getApplicationContext().getSharedPreferences("App_Language_Pref", MODE_PRIVATE);
        SharedPreferences sh21 = getApplicationContext().getSharedPreferences("App_Language_Pref_Code", MODE_PRIVATE);
        SharedPreferences sh22 = getApplicationContext().getSharedPreferences("App_Language_Pref_Id", MODE_PRIVATE);
        SharedPreferences sh23 = getApplicationContext().getSharedPreferences("User_type_Pref", MODE_PRIVATE);
        SharedPreferences sh24 = getApplicationContext().getSharedPreferences("name", MODE_PRIVATE);
        SharedPreferences sh25 = getApplicationContext().getSharedPreferences("User_type_Ar_Pref", MODE_PRIVATE);
        SharedPreferences sh26 = getApplicationContext().getSharedPreferences("Watchman_Pref", MODE_PRIVATE);
        SharedPreferences sh27 = getApplicationContext().getSharedPreferences("ProImagePref", MODE_PRIVATE);
        if (sh != null) {
            String s = sh.getString("id", "");

        }

        // A message without a notification part is posted with no title or body text.
        RemoteMessage.Notification notificationPart = remoteMessage.getNotification();
        String notificationTitle = notificationPart != null ? notificationPart.getTitle() : null;
        String notificationBody = notificationPart != null ? notificationPart.getBody() : null;
        remoteMessage.getData().toString();

        // The "Type" data field decides which screen the notification opens
        if (remoteMessage.getData().containsKey("Type")) {
            // The value is compared as an exact string, so "4" matches but " 4" or "04" does not.
            // Such values fall through every branch below.
            String Notify_Type = (String) remoteMessage.getData().getOrDefault("Type", null);
            // Type "4" is the only branch that sends the "push" broadcast. Its notification opens
            // AlertActivity.
            if (Notify_Type.equals("4")) {
                Intent pushNotification = new Intent("push");
                // The broadcast is sent before the notification is built, so any receiver
                // registered for "push" in a running screen is told at once, whether or not the
                // user taps.
                sendBroadcast(pushNotification);
                Intent mIntent = new Intent(getApplicationContext(), AlertActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Every branch uses request code 0. FLAG_IMMUTABLE is required on Android 12 and
                // later, which reject a PendingIntent that declares neither mutable nor immutable.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "Default");
                notification.setSmallIcon(R.mipmap.newlogo);
                notification.setContentTitle(notificationTitle);
                notification.setContentText(notificationBody);
                notification.setAutoCancel(true);
                notification.setContentIntent(pendingIntent);

                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // From Android 8.0, a notification whose channel does not exist is not shown. The
                // channel is therefore created before notify on every message. Creating an
                // existing "Default" channel again keeps the importance and other settings the
                // user has already chosen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
                    manager.createNotificationChannel(channel);
                }
                // With the fixed ID 0, this replaces any notification of any type that is still
                // shown. For example, an alert arriving after a request update removes the update
                // notification.
                manager.notify(0, notification.build());

            } else if (Notify_Type.equals("2")) {
                // The "counts" broadcast goes out for every type "2" message, whether or not it
                // carries an ObjectID.
                Intent pushNotification = new Intent("counts");
                sendBroadcast(pushNotification);
                if (remoteMessage.getData().containsKey("ObjectID")) {
                    // The intent carries the ObjectID too, so a tap after the process was killed
                    // still opens this request. A later type "2" message with an ObjectID
                    // overwrites both, matching the notification that replaces the earlier one.
                    AppGlobals.selectedRequestId = (String) remoteMessage.getData().getOrDefault("ObjectID", null);
                    Intent mIntent = new Intent(getApplicationContext(), RequestDetailActivityNew.class);
                    mIntent.putExtra("ObjectID", AppGlobals.selectedRequestId);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // FLAG_UPDATE_CURRENT matters here because the request code is always 0, and
                    // intents for the same activity match even when their extras differ. Without
                    // it, the system would reuse the earlier PendingIntent and keep its old
                    // extras. Example: after a message with ObjectID "A", a message with "B" would
                    // still open "A" when tapped. The flag replaces the extra with "B".
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "Default");
                    notification.setSmallIcon(R.mipmap.newlogo);
                    notification.setContentTitle(notificationTitle);
                    notification.setContentText(notificationBody);
                    notification.setAutoCancel(true);
                    notification.setContentIntent(pendingIntent);

                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
                        manager.createNotificationChannel(channel);
                    }
                    // This posts under the same ID 0 as every other branch. That is why the
                    // earlier request notification is the one replaced, as the existing comment
                    // relies on.
                    manager.notify(0, notification.build());
                } else {
                    // Without an ObjectID there is no specific request to show, so the
                    // notification opens RequestFirstActivity with no extras. The static
                    // selectedRequestId keeps whatever value an earlier message set.
                    Intent mIntent = new Intent(getApplicationContext(), RequestFirstActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_IMMUTABLE);

                    NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "Default");
                    notification.setSmallIcon(R.mipmap.newlogo);
                    notification.setContentTitle(notificationTitle);
                    notification.setContentText(notificationBody);
                    notification.setAutoCancel(true);
                    notification.setContentIntent(pendingIntent);

                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
                        manager.createNotificationChannel(channel);
                    }
                    manager.notify(0, notification.build());
                }

            } else if (Notify_Type.equals("3")) {
                // Type "3" sends no broadcast. The only effect outside the posted notification is
                // the static field update below.
                if (remoteMessage.getData().containsKey("ObjectID")) {
                    // This is kept in a static field and in the intent, as in the type "2" branch.
                    // It is overwritten by the next type "3" message that carries an ObjectID.
                    AppGlobals.selectedProjectUpdateId = (String) remoteMessage.getData().getOrDefault("ObjectID", null);

                    Intent mIntent = new Intent(getApplicationContext(), GalleryTabbedActivity.class);
                    mIntent.putExtra("ObjectID", AppGlobals.selectedProjectUpdateId);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // FLAG_UPDATE_CURRENT is used for the same reason as in the type "2" branch.
                    // With request code 0, a second project-update message would otherwise open
                    // the first message's ObjectID.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "Default");
                    notification.setSmallIcon(R.mipmap.newlogo);
                    notification.setContentTitle(notificationTitle);
                    notification.setContentText(notificationBody);
                    notification.setAutoCancel(true);
                    notification.setContentIntent(pendingIntent);

                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
                        manager.createNotificationChannel(channel);
                    }
                    manager.notify(0, notification.build());
                } else {
                    // Without an ObjectID, type "3" opens UnitsActivity. The static
                    // selectedProjectUpdateId is left unchanged.
                    Intent mIntent = new Intent(getApplicationContext(), UnitsActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_IMMUTABLE);

                    NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "Default");
                    notification.setSmallIcon(R.mipmap.newlogo);
                    notification.setContentTitle(notificationTitle);
                    notification.setContentText(notificationBody);
                    notification.setAutoCancel(true);
                    notification.setContentIntent(pendingIntent);

                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
                        manager.createNotificationChannel(channel);
                    }
                    manager.notify(0, notification.build());
                }

            } else if (Notify_Type.equals("5")) {
                // Type "5" sends no broadcast and sets no FLAG_ACTIVITY_CLEAR_TOP, unlike the
                // other branches. Tapping starts TicketQueue from the plain intent.
                PendingIntent resultPendingIntent =
                        PendingIntent.getActivity(
                                this,
                                0,
                                new Intent(this, TicketQueue.class),
                                PendingIntent.FLAG_IMMUTABLE
                        );

                NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "Default");
                notification.setSmallIcon(R.mipmap.newlogo);
                notification.setContentTitle(notificationTitle);
                notification.setContentText(notificationBody);
                notification.setAutoCancel(true);
                notification.setContentIntent(resultPendingIntent);

                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
                    manager.createNotificationChannel(channel);
                }
                // As in the other branches, this shares ID 0 and the "Default" channel, so a
                // ticket notification replaces whatever was shown before.
                manager.notify(0, notification.build());
            }
        }else {
            // A message with no "Type" key falls back to HomeActivityNew. This includes a pure
            // notification message delivered in the foreground. FLAG_ACTIVITY_CLEAR_TOP means that
            // if the home screen is already in the task, the activities above it are finished
            // rather than a second copy being stacked.
            Intent mIntent = new Intent(this, HomeActivityNew.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "Default");
            notification.setSmallIcon(R.mipmap.newlogo);
            notification.setContentTitle(notificationTitle);
            notification.setContentText(notificationBody);
            notification.setAutoCancel(true);
            notification.setContentIntent(pendingIntent);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }
            // Reaching this line means the fallback notification has replaced any earlier one
            // under ID 0.
            manager.notify(0, notification.build());
        }
    }
}
