package documents;

import android.content.Context;

/** Stands in for a Dagger-generated factory's types that app.graph.GraphFactory.provide copies (a Context plus three providers; no factory of the served transport-runtime 3.0.0 has that shape, so it stays): holds the context, source, cache and settings it is built from. */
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
