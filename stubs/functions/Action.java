package functions;

/** Stands in for a piece of the reactive-streams library copied into reactive.operators: an action without arguments. */
public interface Action {
    void run() throws Exception;
}
