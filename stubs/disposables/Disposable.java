package disposables;

/** Stands in for a piece of the reactive-streams library copied into reactive.operators: a resource that can be disposed. */
public interface Disposable {
    void dispose();
}
