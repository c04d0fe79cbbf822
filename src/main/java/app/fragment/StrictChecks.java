package app.fragment;

/**
 * Fragment strict mode: the policy decides what happens to a FragmentException (a violation).
 */
public final class StrictChecks {
    public static final StrictChecks INSTANCE = new StrictChecks();

    private StrictChecks() {
    }

    public static final class ViolationPolicy {
        public final ViolationListener listener;

        public ViolationPolicy(ViolationListener listener) {
            this.listener = listener;
        }
    }

    public interface ViolationListener {
        void onViolation();
    }
}
