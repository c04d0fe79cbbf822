package queues;

import disposables.Disposable;

/** Stands in for a piece of the reactive-streams library copied into reactive.operators: a fusable queue that is also disposable. */
public interface SimpleQueue<T> extends Disposable {
    boolean offer(T t);

    T poll();

    boolean isEmpty();

    void clear();

    /** Returns the fusion mode granted. */
    int requestFusion();
}
