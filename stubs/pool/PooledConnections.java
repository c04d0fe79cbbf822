package pool;

import java.util.concurrent.Executor;

// Stand-in for a library internal that copied library code names (not public API / library not served).
public class PooledConnections {
    public final Executor cleanupExecutor;

    public PooledConnections(Executor cleanupExecutor) {
        this.cleanupExecutor = cleanupExecutor;
    }
}
