package functions;

/** Stands in for a piece of the reactive-streams library copied into reactive.operators: a callback that accepts one value. */
public interface Consumer<T> {
    void accept(T t) throws Exception;
}
