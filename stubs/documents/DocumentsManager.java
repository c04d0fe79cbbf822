package documents;

import android.content.Context;

/** Stands in for an internal of the event-transport library whose dependency factories app.graph.GraphFactory copies: holds the context, source, cache and settings it is built from. */
public final class DocumentsManager {
    public final Context context;
    public final DocumentsSource source;
    public final DocumentsCache cache;
    public final DocumentsSettings settings;

    public DocumentsManager(Context context, DocumentsSource source, DocumentsCache cache, DocumentsSettings settings) {
        this.context = context;
        this.source = source;
        this.cache = cache;
        this.settings = settings;
    }
}
