package platform;

/** Stands in for a piece of the reactive-streams library copied into reactive.operators: rethrows errors that must never be swallowed. */
public final class LanguageAdapter {
    private LanguageAdapter() {
    }

    public static void throwIfFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        } else if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        } else if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }
}
