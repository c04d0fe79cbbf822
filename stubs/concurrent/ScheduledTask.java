package concurrent;

// Stand-in for a library's scheduled task (copied library code names it).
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
