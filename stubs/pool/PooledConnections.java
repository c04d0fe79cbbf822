package pool;

import java.util.concurrent.Executor;

// Stand-in for OkHttp's okhttp3.internal.connection.RealConnectionPool as ui.host.MultiHandler builds it
// (from an executor alone; the served okhttp 4.12's constructor takes sizes and a TaskRunner).
public class PooledConnections {
    public final Executor cleanupExecutor;

    public PooledConnections(Executor cleanupExecutor) {
        this.cleanupExecutor = cleanupExecutor;
    }
}
