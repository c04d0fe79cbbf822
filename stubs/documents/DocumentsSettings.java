package documents;

/** Stands in for an internal of the event-transport library whose dependency factories app.graph.GraphFactory copies: the settings handed to DocumentsManager. */
public interface DocumentsSettings {
}
