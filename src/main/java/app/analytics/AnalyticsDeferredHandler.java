package app.analytics;

import java.util.ArrayList;

import l9.u_2;

import og.y_2;

public final class AnalyticsDeferredHandler {

    public volatile p9.a_2 handler;

    public final ArrayList listeners;

    public volatile q9.b_2 eventLogger;

    /**
     * Fields hold placeholder objects before the action is registered with the provider, so they
     * are never null.
     */
    public AnalyticsDeferredHandler(ia.a_2<i9.a_2> analyticsProvider) {
        q9.c_2 noOpLogger = new q9.c_2();
        y_2 nullHandler = new y_2();
        eventLogger = noOpLogger;
        listeners = new ArrayList();
        handler = nullHandler;
        // The provider must be a u_2 instance, or this cast throws ClassCastException.
        u_2 deferred = (u_2) analyticsProvider;
        y3.a_2 action = new y3.a_2(this, 6);
        deferred.a(action);
    }
}
