package helpers;

import disposables.Disposable;
import plugins.Plugins;

import java.util.concurrent.atomic.AtomicReference;

/** Stands in for a piece of the reactive-streams library copied into reactive.operators: helpers for a disposable held in an AtomicReference; DISPOSED marks the disposed state. */
public enum DisposableHelper implements Disposable {
    DISPOSED;

    @Override
    public void dispose() {
    }

    /** Swaps in DISPOSED and disposes what was held; true if this call disposed it. */
    public static boolean dispose(AtomicReference<Disposable> field) {
        Disposable current = field.get();
        if (current != DISPOSED) {
            current = field.getAndSet(DISPOSED);
            if (current != DISPOSED) {
                if (current != null) {
                    current.dispose();
                }
                return true;
            }
        }
        return false;
    }

    /** Sets d once; a second set disposes d and reports it, a set after disposal disposes d. */
    public static boolean set(AtomicReference<Disposable> field, Disposable d) {
        if (d == null) {
            throw new NullPointerException("d is null");
        }
        if (!field.compareAndSet(null, d)) {
            d.dispose();
            if (field.get() != DISPOSED) {
                Plugins.onError(new IllegalStateException("Disposable already set!"));
            }
            return false;
        }
        return true;
    }

    /** True when current is empty and next is given; otherwise next is disposed. */
    public static boolean validate(Disposable current, Disposable next) {
        if (next == null) {
            Plugins.onError(new NullPointerException("next is null"));
            return false;
        }
        if (current != null) {
            next.dispose();
            Plugins.onError(new IllegalStateException("Disposable already set!"));
            return false;
        }
        return true;
    }
}
