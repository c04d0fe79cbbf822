/*
 * Observer driven by lambdas that passes onNext and onError to supplied consumers and also serves
 * as the subscriber's Disposable. The AtomicReference it extends holds the upstream Disposable,
 * and the DISPOSED marker stored there also means the observer has terminated: after onComplete,
 * onError or dispose, all later signals are dropped. Exceptions thrown by a consumer never reach
 * the source. An onNext failure cancels the upstream and is turned into onError, while failures
 * inside the terminal callbacks go to RxJavaPlugins.
 */
package reactive.operators;

import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.core.Observer;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class CallbackObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {
        public final Action onCompleteAction;
        public final Consumer<? super Throwable> onErrorConsumer;
        public final Consumer<? super T> onNextConsumer;
        public final Consumer<? super Disposable> onSubscribeConsumer;

        @Override
        public final void dispose() {
            DisposableHelper.dispose(this);
        }

        public final boolean isDisposed() {
            return get() == DisposableHelper.DISPOSED;
        }

        @Override
        public final void onComplete() {
            // The marker is set before the action runs, so a late or reentrant onError sees the
            // observer as finished and is ignored.
            if (!isDisposed()) {
                lazySet(DisposableHelper.DISPOSED);
                try {
                    this.onCompleteAction.run();
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    RxJavaPlugins.onError(e);
                }
            }
        }

        @Override
        public final void onError(Throwable e) {
            if (!isDisposed()) {
                lazySet(DisposableHelper.DISPOSED);
                try {
                    this.onErrorConsumer.accept(e);
                } catch (Throwable th) {
                    Exceptions.throwIfFatal(th);
                    // The original error and the one the consumer threw are reported together,
                    // because this observer has no downstream that could receive either of them.
                    RxJavaPlugins.onError(new CompositeException(Arrays.asList(new Throwable[]{e, th})));
                }
            }
        }

        @Override
        public final void onNext(T t) {
            if (!isDisposed()) {
                try {
                    this.onNextConsumer.accept(t);
                } catch (Throwable e) {
                    // Fatal errors are rethrown first; otherwise the upstream held in this
                    // reference is cancelled, and onError then marks the observer DISPOSED and
                    // passes the exception to the error consumer.
                    Exceptions.throwIfFatal(e);
                    ((Disposable) get()).dispose();
                    onError(e);
                }
            }
        }

        @Override
        public final void onSubscribe(Disposable d) {
            // set installs the upstream unless this observer is already disposed; in that case the
            // incoming disposable is disposed instead and the subscribe consumer is skipped.
            if (DisposableHelper.set(this, d)) {
                try {
                    this.onSubscribeConsumer.accept(this);
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    d.dispose();
                    onError(e);
                }
            }
        }

        /**
         * Only the next and error consumers come from the caller; completion runs an empty action
         * and the subscribe hook is an empty consumer.
         */
        public CallbackObserver(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
            Consumer<? super Disposable> emptyConsumer = Functions.emptyConsumer();
            Action onCompleteAction2 = Functions.EMPTY_ACTION;
            this.onNextConsumer = onNext;
            this.onErrorConsumer = onError;
            this.onCompleteAction = onCompleteAction2;
            this.onSubscribeConsumer = emptyConsumer;
        }
    }
