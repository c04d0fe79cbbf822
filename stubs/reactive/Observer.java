package reactive;

import disposables.Disposable;

/** Stands in for a piece of the reactive-streams library copied into reactive.operators: receives onSubscribe, then any number of onNext, then at most one onError or onComplete. */
public interface Observer<T> {
    void onSubscribe(Disposable d);

    void onNext(T t);

    void onError(Throwable e);

    void onComplete();
}
