package dispatch;

import results.Result;

// Stand-in for a minified result dispatcher of the card-checkout SDK (not served) whose entries
// app.fragment.FragmentTask and ui.host.TaskRunnable hand a result to.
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
