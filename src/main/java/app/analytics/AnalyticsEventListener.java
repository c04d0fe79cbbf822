/*
 * Receives analytics connector messages, logs each one at verbose level under the
 * FirebaseCrashlytics tag, and forwards every named event with its parameter bundle to one of two
 * handlers, chosen by whether the event's "_o" origin parameter equals "clx".
 */
package app.analytics;

import android.os.Bundle;
import android.util.Log;

import java.util.Locale;

import com.google.firebase.analytics.connector.AnalyticsConnector;

public final class AnalyticsEventListener implements AnalyticsConnector.AnalyticsConnectorListener {

    public p9.b_2 clxHandler;
    public p9.b_2 defaultHandler;

    public final void onMessageTriggered(int verbosity, Bundle extras) {
        p9.b_2 handler;
        String logMessage = String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", verbosity, extras);
        // Level 2 is Log.VERBOSE, so the message is written only when verbose logging is enabled
        // for the tag.
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", logMessage, null);
        }

        String eventName = extras.getString("name");
        // A message without a name is dropped after logging.
        if (eventName != null) {
            Bundle eventParams = extras.getBundle("params");
            // Missing params become an empty bundle, so the origin lookup and the handler call
            // never get null.
            if (eventParams == null) {
                eventParams = new Bundle();
            }

            String origin = eventParams.getString("_o");
            if ("clx".equals(origin)) {
                handler = clxHandler;
            } else {
                handler = defaultHandler;
            }

            // A handler that has not been assigned yet means the event is skipped.
            if (handler != null) {
                handler.w(eventName, eventParams);
            }
        }
    }
}
