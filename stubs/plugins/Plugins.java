package plugins;

/** Stands in for a piece of the reactive-streams library copied into reactive.operators: the global hook for errors that cannot be delivered; they go to the thread's handler. */
public final class Plugins {
    private Plugins() {
    }

    public static void onError(Throwable error) {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(thread, error);
        } else {
            error.printStackTrace();
        }
    }
}
