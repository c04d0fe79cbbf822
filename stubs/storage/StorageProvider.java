package storage;

/** Stands in for an internal of the event-transport library whose dependency factories app.graph.GraphFactory copies: a provider of one stored component. */
public interface StorageProvider {
    Object provide();
}
