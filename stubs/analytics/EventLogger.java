package analytics;

import android.os.Bundle;

// Stand-in for a library internal that copied library code names (not public API / library not served).
public interface EventLogger {
    void logEvent(String origin, String name, Bundle params);
}
