package logging;

import android.util.Log;

// Stand-in for the vendor checkout SDK's logger (the SDK is not served).
public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag != null ? tag : "Checkout", message);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void logError(Object error) {
        Log.e("Checkout", String.valueOf(error));
    }
}
