package y3;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import app.analytics.AnalyticsDeferredHandler;
import app.analytics.AnalyticsEventListener;

/**
 * Stands in for the crash reporter's minified deferred-handler lambda. Kind 6 (the only one used,
 * by AnalyticsDeferredHandler) subscribes an AnalyticsEventListener to the analytics connector under
 * the crash reporter's origin "clx" once the connector becomes available.
 */
public final class a_2 implements Deferred.DeferredHandler<AnalyticsConnector> {

    public final Object target;
    public final int kind;

    public a_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void handle(Provider<AnalyticsConnector> provider) {
        AnalyticsConnector connector = provider.get();
        if (kind == 6 && connector != null) {
            AnalyticsEventListener listener = new AnalyticsEventListener();
            connector.registerAnalyticsConnectorListener("clx", listener);
            ((AnalyticsDeferredHandler) target).listeners.add(listener);
        }
    }
}
