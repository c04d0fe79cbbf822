package scheduling;

/** Stands in for an internal of the event-transport library whose dependency factories app.graph.GraphFactory copies: the work scheduler handed to Initializer. */
public interface Scheduler {
}
