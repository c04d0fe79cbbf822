package helpers;

import disposables.Disposable;

/** Stands in for a piece of the reactive-streams library copied into reactive.operators: a disposable that holds nothing. */
public enum EmptyDisposable implements Disposable {
    INSTANCE;

    @Override
    public void dispose() {
    }
}
