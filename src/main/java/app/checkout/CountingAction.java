/*
 * Consumer that adds one to a shared AtomicInteger for every accepted item and ignores the item
 * itself, so anyone holding the same counter sees the total.
 */
package app.checkout;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * kind 3: counts the items it is given.
 */
public final class CountingAction implements Consumer {
    public final AtomicInteger counter;
    public final int kind;

    public CountingAction(AtomicInteger counter, int kind) {
        this.counter = counter;
        this.kind = kind;
    }

    @Override
    public void accept(Object item) {
        counter.incrementAndGet();
    }
}
