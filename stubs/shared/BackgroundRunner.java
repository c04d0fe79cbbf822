package shared;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

// Stand-in for a library internal that copied library code names (not public API / library not served).
public final class BackgroundRunner implements Executor {
    public static final BackgroundRunner INSTANCE = new BackgroundRunner();
    private final Executor executor = Executors.newCachedThreadPool();

    private BackgroundRunner() {
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
