package documents;

/** Stands in for a Dagger-generated factory's types that app.graph.GraphFactory.provide copies (a Context plus three providers; no factory of the served transport-runtime 3.0.0 has that shape, so it stays): the event cache handed to DocumentsManager. */
public interface DocumentsCache {
}
