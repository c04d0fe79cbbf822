package r9;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stands in for the crash reporter's minified executor holder: a is a shared single-thread executor. */
public final class j0_2 {
    public static final ExecutorService a = Executors.newSingleThreadExecutor();

    private j0_2() {
    }
}
