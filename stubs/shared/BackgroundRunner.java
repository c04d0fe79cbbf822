package shared;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

// Stand-in for OkHttp's task runner (okhttp3.internal.concurrent.TaskRunner.INSTANCE) as ui.host.MultiHandler
// hands it, with no arguments, to the pool below; the served okhttp 4.12's pool needs sizes the copy doesn't give.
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
