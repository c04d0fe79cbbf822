package work;

// Stand-in for a minified unit of work of the card-checkout SDK (not served) whose callback
// ui.host.TaskRunnable (case 5) calls.
public class WorkUnit {
    public interface Callback {
        int state = 0;

        void handle(WorkUnit workUnit);
    }
}
