package events;

import android.os.Bundle;

// Stand-in for Firebase Crashlytics' analytics event receiver (com.google.firebase.crashlytics.internal.analytics;
// Crashlytics is not served).
public interface EventReceiver {
    void onEvent(Bundle bundle);
}
