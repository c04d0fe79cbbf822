/*
 * Holds analytics state that is completed once the deferred AnalyticsConnector becomes available:
 * the handler and event logger start as placeholder objects, the listener list starts empty, and
 * the constructor then registers a callback with the Deferred.
 */
package app.analytics;

import java.util.ArrayList;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.inject.Deferred;

import og.y_2;

public final class AnalyticsDeferredHandler {

    /**
     * Volatile so that a replacement written later from another thread is seen by readers.
     */
    public volatile p9.a_2 handler;

    public final ArrayList listeners;

    public volatile q9.b_2 eventLogger;

    public AnalyticsDeferredHandler(Deferred<AnalyticsConnector> analyticsProvider) {
        q9.c_2 noOpLogger = new q9.c_2();
        y_2 nullHandler = new y_2();
        eventLogger = noOpLogger;
        listeners = new ArrayList();
        handler = nullHandler;
        Deferred<AnalyticsConnector> deferred = analyticsProvider;
        y3.a_2 action = new y3.a_2(this, 6);
        // Registration comes last, after every field is set, because Deferred.whenAvailable may
        // run the callback at once when the connector is already present.
        deferred.whenAvailable(action);
    }
}
