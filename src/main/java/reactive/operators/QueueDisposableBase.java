package reactive.operators;

import queues.SimpleQueue;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class QueueDisposableBase<T> extends AtomicInteger implements SimpleQueue<T> {
        /**
         * offer always throws, so items must reach subclasses another way.
         */
        @Override
        public final boolean offer(T t) {
            throw new UnsupportedOperationException("Should not be called");
        }
    }
