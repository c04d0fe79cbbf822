package concurrent;

// Stand-in for androidx.concurrent's CallbackToFutureAdapter.Completer as app.fragment.FragmentTask
// (case 6) records a failure on it (concurrent-futures isn't in the build; only setException is used).
public class ScheduledTask {
    public interface Completer {
    }

    public static class CompleterImpl implements Completer {
        public Exception failure;

        public void fail(Exception e) {
            this.failure = e;
        }
    }
}
