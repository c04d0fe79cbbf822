package dispatch;

import results.Result;

// Stand-in for a library's result dispatcher (copied library code names it).
public class Dispatcher {
    public static class Entry {
        public final Receiver receiver;

        public Entry(Receiver receiver) {
            this.receiver = receiver;
        }
    }

    public interface Receiver {
        void deliver(Result result);
    }
}
