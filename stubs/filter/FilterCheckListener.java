package filter;

/** Stands in for an internal of the event-transport library whose dependency factories app.graph.GraphFactory copies: the event store handed to scheduling.Initializer. */
public interface FilterCheckListener {
}
