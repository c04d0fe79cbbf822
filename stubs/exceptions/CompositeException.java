package exceptions;

import java.util.ArrayList;
import java.util.List;

/** Stands in for a piece of the reactive-streams library copied into reactive.operators: one exception carrying several; the first is the cause, the rest are suppressed. */
public final class CompositeException extends RuntimeException {
    public final List<Throwable> exceptions;

    public CompositeException(Iterable<? extends Throwable> errors) {
        super("Multiple exceptions");
        List<Throwable> list = new ArrayList<>();
        for (Throwable t : errors) {
            list.add(t != null ? t : new NullPointerException("Throwable was null!"));
        }
        this.exceptions = list;
        if (!list.isEmpty()) {
            initCause(list.get(0));
            for (int i = 1; i < list.size(); i++) {
                addSuppressed(list.get(i));
            }
        }
    }
}
