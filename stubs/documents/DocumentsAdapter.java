package documents;

/** Stands in for an internal of the event-transport library whose dependency factories app.graph.GraphFactory copies: a provider that can also hand out the application Context. */
public interface DocumentsAdapter {
    android.content.Context getContext();
}
