package r9;

import java.util.concurrent.Executor;

/** Stands in for the crash reporter's controller (minified name): only its executor l is used. */
public class v_2 {
    public final Executor l;

    public v_2(Executor executor) {
        this.l = executor;
    }
}
