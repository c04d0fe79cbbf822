package documents;

/** Stands in for a Dagger-generated factory's types that app.graph.GraphFactory.provide copies (a Context plus three providers; no factory of the served transport-runtime 3.0.0 has that shape, so it stays): a provider that can also hand out the application Context. */
public interface DocumentsAdapter {
    android.content.Context getContext();
}
