package defaults;

import functions.Action;
import functions.Consumer;

/** Stands in for a piece of the reactive-streams library copied into reactive.operators: shared do-nothing callbacks. */
public final class Functions {
    public static final Action EMPTY_ACTION = new Action() {
        @Override
        public void run() {
        }
    };

    public static final Consumer<Object> EMPTY_CONSUMER = new Consumer<Object>() {
        @Override
        public void accept(Object o) {
        }
    };

    private Functions() {
    }
}
