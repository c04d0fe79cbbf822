/*
 * Pass-through Observer placed between an upstream source and a downstream Observer. It runs a
 * side-effect consumer when the subscription arrives and an action when the chain is disposed. It
 * hands itself to the downstream as the Disposable, so a dispose from downstream runs
 * onDisposeAction before the upstream is cancelled. The plain upstream field is set to DISPOSED on
 * termination or disposal, which keeps the downstream from receiving a second terminal signal.
 */
package reactive.operators;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.core.Observer;

import java.util.Objects;

public final class ConsumerObserver<T> implements Observer<T>, Disposable {
        public final Action onDisposeAction;
        public final Consumer<? super Disposable> onSubscribeConsumer;
        public final Observer<? super T> downstream;
        /**
         * Null until onSubscribe accepts a disposable; isDisposed reads this field directly, so it
         * should only be called after subscription.
         */
        public Disposable upstream;

        public ConsumerObserver(Observer<? super T> actual, Consumer<? super Disposable> onSubscribe, Action onDispose) {
            this.downstream = actual;
            this.onSubscribeConsumer = onSubscribe;
            this.onDisposeAction = onDispose;
        }

        @Override
        public final void dispose() {
            Disposable d = this.upstream;
            // Putting DISPOSED in place first turns a second dispose, or a dispose after
            // termination, into a no-op, so the action runs at most once.
            if (d != DisposableHelper.DISPOSED) {
                this.upstream = DisposableHelper.DISPOSED;
                try {
                    this.onDisposeAction.run();
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    RxJavaPlugins.onError(e);
                }
                // The upstream is cancelled even if the action threw, since that exception has
                // already been sent to RxJavaPlugins.
                d.dispose();
            }
        }

        @Override
        public final boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override
        public final void onComplete() {
            if (this.upstream != DisposableHelper.DISPOSED) {
                this.upstream = DisposableHelper.DISPOSED;
                this.downstream.onComplete();
            }
        }

        @Override
        public final void onError(Throwable e) {
            if (this.upstream != DisposableHelper.DISPOSED) {
                this.upstream = DisposableHelper.DISPOSED;
                this.downstream.onError(e);
            } else {
                // An error that arrives after termination or disposal has no receiver here, so it
                // goes to the global handler instead.
                RxJavaPlugins.onError(e);
            }
        }

        @Override
        public final void onNext(T t) {
            this.downstream.onNext(t);
        }

        @Override
        public final void onSubscribe(Disposable d) {
            try {
                this.onSubscribeConsumer.accept(d);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                d.dispose();
                this.upstream = DisposableHelper.DISPOSED;
                Observer<? super T> actual = this.downstream;
                // The Observer protocol needs onSubscribe before onError, so the downstream is
                // first given EmptyDisposable.INSTANCE in place of the rejected upstream.
                actual.onSubscribe(EmptyDisposable.INSTANCE);
                actual.onError(e);
                return;
            }
            // validate accepts d only while no upstream is set; a second subscription is disposed
            // and reported as a protocol error.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }
        }
    }
