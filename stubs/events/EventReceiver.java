package events;

import android.os.Bundle;

// Stand-in for a library internal that copied library code names (not public API / library not served).
public interface EventReceiver {
    void onEvent(Bundle bundle);
}
