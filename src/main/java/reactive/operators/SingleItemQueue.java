/*
 * Holds at most one item for an Observer that drains it through queue fusion; the AtomicInteger
 * state decides whether that item can be polled.
 */
package reactive.operators;

import io.reactivex.rxjava3.core.Observer;

public final class SingleItemQueue<T> extends QueueDisposableBase<T> {
        public final Observer<? super T> actual;
        public T item;

        public SingleItemQueue(Observer<? super T> actual2) {
            this.actual = actual2;
        }

        /**
         * Setting state 4 makes isDisposed true and isEmpty true, and clearing item drops the held
         * reference.
         */
        @Override
        public final void dispose() {
            set(4);
            this.item = null;
        }

        @Override
        public final boolean isDisposed() {
            return get() == 4;
        }

        @Override
        public final void clear() {
            lazySet(32);
            this.item = null;
        }

        @Override
        public final boolean isEmpty() {
            return get() != 16;
        }

        /**
         * Example: with state 16 and item x, poll returns x and sets the state to 32, so the next
         * poll returns null.
         */
        @Override
        public final T poll() {
            if (get() != 16) {
                return null;
            }
            T item2 = this.item;
            this.item = null;
            lazySet(32);
            return item2;
        }

        /**
         * Only async fusion, bit 2 of the mode, is granted, and the state becomes 8; requests for
         * sync or no fusion get 0.
         */
        @Override
        public final int requestFusion(int mode) {
            if ((mode & 2) != 0) {
                lazySet(8);
                return 2;
            }
            return 0;
        }
    }
