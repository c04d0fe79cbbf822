package androidx.appcompat.app;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ui.host.TaskRunnable;

// Stand-in for AppCompat's serial executor (minified h.a; a package-private nested class, not in
// the served appcompat 1.3.1's public API) that ui.host.TaskRunnable drives: runs the tasks one
// after another on a background thread.
public final class h_2 {
    private h_2() {
    }

    public static final class a_2 implements Executor {
        private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
        private final Executor executor = Executors.newSingleThreadExecutor();
        private Runnable active;

        @Override
        public synchronized void execute(Runnable runnable) {
            queue.add(new TaskRunnable(this, runnable, 0));
            if (active == null) {
                a();
            }
        }

        /** Schedules the next queued task. */
        public synchronized void a() {
            active = queue.poll();
            if (active != null) {
                executor.execute(active);
            }
        }
    }
}
