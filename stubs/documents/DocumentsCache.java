package documents;

/** Stands in for an internal of the event-transport library whose dependency factories app.graph.GraphFactory copies: the event cache handed to DocumentsManager. */
public interface DocumentsCache {
}
