/*
 * Base class for fused queue disposables that are only drained and never filled. Both offer
 * overloads throw, and the AtomicInteger superclass gives each subclass an int state for tracking
 * disposal and whether an item is ready.
 */
package reactive.operators;

import io.reactivex.rxjava3.operators.QueueDisposable;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class QueueDisposableBase<T> extends AtomicInteger implements QueueDisposable<T> {
        @Override
        public final boolean offer(T t) {
            throw new UnsupportedOperationException("Should not be called");
        }

        @Override
        public final boolean offer(T v1, T v2) {
            throw new UnsupportedOperationException("Should not be called");
        }
    }
