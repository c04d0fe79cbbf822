package listeners;

// Stand-in for a library's listener set (copied library code names it).
public class ListenerGroup {
    public static class Holder {
        public final Object listener;
        public boolean released;

        public Holder(Object listener) {
            this.listener = listener;
        }
    }

    public interface Event {
        void invoke(Object listener);
    }
}
