package provider;

/** Stands in for an internal of the event-transport library whose dependency factories app.graph.GraphFactory copies: a provider of one value. */
public interface ValueProvider {
    Object get();
}
