/*
 * Delivers push messages straight to MyFirebaseMessagingService the way Firebase would and follows
 * each one to the screen it opens. The push helper builds the message bundle and calls
 * onMessageReceived synchronously. It then reads notification 0 from the shadow
 * NotificationManager, fires its content intent and returns the intent the tap starts. The tests
 * check that intent's target class for each Type value, with and without an ObjectID. They also
 * check the AppGlobals fields and the broadcasts the service leaves behind. The AppGlobals fields
 * are static, so a test clears them before rebuilding an activity from a tapped intent.
 */
package com.norvarix.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.session.AppGlobals;

import com.google.firebase.messaging.RemoteMessage;
import com.norvarix.tcs.activity.AlertActivity;
import com.norvarix.tcs.activity.GalleryTabbedActivity;
import com.norvarix.tcs.activity.HomeActivityNew;
import com.norvarix.tcs.activity.RequestDetailActivityNew;
import com.norvarix.tcs.activity.RequestFirstActivity;
import com.norvarix.tcs.activity.UnitsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import utils.MyFirebaseMessagingService;

/** Push messages as Firebase hands them to the service: the notification and the screen its tap opens. */
public class PushTest extends AppTest {

    /** Hands the service a notification message with these data pairs and taps what it posts. */
    private static Intent push(String... data) throws Exception {
        Bundle bundle = new Bundle();
        // RemoteMessage reads its notification part from the gcm.n.* keys; a bundle without them
        // is data-only, the case dataOnlyPushIsStillPosted builds by hand.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "TCS");
        bundle.putString("gcm.n.body", "News for you");
        // The arguments are read as key/value pairs. For example, push("Type", "2", "ObjectID",
        // "501") puts Type=2 and ObjectID=501. With no arguments nothing is added, and an odd
        // count fails on data[i + 1].
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is expected to post under id 0; getNotification(0) returns the one posted
        // with that id.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("News for you", shadowOf(notification).getContentText().toString());
        // Sending the content intent stands for the user's tap; the activity start it causes is
        // what nextStarted hands back.
        notification.contentIntent.send();
        return nextStarted();
    }

    /**
     * Looks at every intent broadcast from the app so far and is true if any has this action;
     * nothing is consumed, so an earlier push's broadcast also counts.
     */
    private static boolean broadcast(String action) {
        return shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void requestPushOpensTheRequestOrTheRequestListAndUpdatesCounts() throws Exception {
        // With an ObjectID, a Type 2 tap opens the request itself, stores its ID globally and
        // sends the counts broadcast.
        assertEquals(RequestDetailActivityNew.class.getName(), push("Type", "2", "ObjectID", "501").getComponent().getClassName());
        assertEquals("501", AppGlobals.selectedRequestId);
        assertTrue(broadcast("counts"));
        // Tapped after the process was killed: the request's ID comes with the intent.
        Intent tap = push("Type", "2", "ObjectID", "502");
        // The global is cleared so that the 502 seen below can only have come from the tapped
        // intent's own extras.
        AppGlobals.selectedRequestId = null;
        Robolectric.buildActivity(RequestDetailActivityNew.class, tap).create();
        assertEquals("502", AppGlobals.selectedRequestId);
        // Without an ObjectID, the same type falls back to the request list.
        assertEquals(RequestFirstActivity.class.getName(), push("Type", "2").getComponent().getClassName());
    }

    @Test
    public void projectUpdatePushOpensTheGalleryOrTheUnits() throws Exception {
        assertEquals(GalleryTabbedActivity.class.getName(), push("Type", "3", "ObjectID", "77").getComponent().getClassName());
        assertEquals("77", AppGlobals.selectedProjectUpdateId);
        // The same check as for requests: 78 must reach GalleryTabbedActivity through the intent
        // once the global is emptied.
        Intent tap = push("Type", "3", "ObjectID", "78");
        AppGlobals.selectedProjectUpdateId = null;
        Robolectric.buildActivity(GalleryTabbedActivity.class, tap).create();
        assertEquals("78", AppGlobals.selectedProjectUpdateId);
        assertEquals(UnitsActivity.class.getName(), push("Type", "3").getComponent().getClassName());
    }

    @Test
    public void alertPushOpensAlertsAndTellsTheOpenAlertsScreen() throws Exception {
        assertEquals(AlertActivity.class.getName(), push("Type", "4").getComponent().getClassName());
        // Besides opening AlertActivity, a Type 4 push broadcasts "push" for an alerts screen that
        // may already be open.
        assertTrue(broadcast("push"));
    }

    @Test
    public void queuePushOpensTheTickets() throws Exception {
        assertEquals(TicketQueue.class.getName(), push("Type", "5").getComponent().getClassName());
    }

    @Test
    public void untypedPushOpensHome() throws Exception {
        // No data pairs means no Type, which leads to HomeActivityNew.
        assertEquals(HomeActivityNew.class.getName(), push().getComponent().getClassName());
    }

    @Test
    public void dataOnlyPushIsStillPosted() throws Exception {
        // Only the Type pair is set, with no gcm.n.* keys, so there is no body to check; the
        // service must still post notification 0 and route it like any Type 4 push.
        Bundle bundle = new Bundle();
        bundle.putString("Type", "4");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).getNotification(0).contentIntent.send();
        assertEquals(AlertActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
