package documents;

/** Stands in for an internal of the event-transport library whose dependency factories app.graph.GraphFactory copies: the event source handed to DocumentsManager. */
public interface DocumentsSource {
}
