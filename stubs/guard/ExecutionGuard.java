package guard;

/** Stands in for an internal of the event-transport library whose dependency factories app.graph.GraphFactory copies: the synchronization guard handed to scheduling.Initializer. */
public interface ExecutionGuard {
}
