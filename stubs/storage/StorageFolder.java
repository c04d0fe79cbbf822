package storage;

/** Stands in for an internal of the event-transport library whose dependency factories app.graph.GraphFactory copies: a factory that provides one component. */
public interface StorageFolder {
    Object provide();
}
