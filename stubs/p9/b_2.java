package p9;

import android.os.Bundle;

/** Stands in for the crash reporter's analytics event receiver (minified name), used by app.analytics. */
public interface b_2 {
    /** Receives one analytics event: its name and its parameters. */
    void w(String name, Bundle params);
}
