package scheduling;

import filter.FilterCheckListener;
import guard.ExecutionGuard;

import java.util.concurrent.Executor;

/** Stands in for an internal of the event-transport library whose dependency factories app.graph.GraphFactory copies: the work initializer, holding the executor, store, scheduler and guard it is built from. */
public final class Initializer {
    public final Executor executor;
    public final FilterCheckListener store;
    public final Scheduler scheduler;
    public final ExecutionGuard guard;

    public Initializer(Executor executor, FilterCheckListener store, Scheduler scheduler, ExecutionGuard guard) {
        this.executor = executor;
        this.store = store;
        this.scheduler = scheduler;
        this.guard = guard;
    }
}
