package listeners;

// Stand-in for ExoPlayer's com.google.android.exoplayer2.util.ListenerSet ListenerHolder, whose listener and
// released fields ui.host.TaskRunnable (case 6) reads (ListenerSet.ListenerHolder is private in exoplayer-common 2.19.1).
public class ListenerGroup {
    public static class Holder {
        public final Object listener;
        public boolean released;

        public Holder(Object listener) {
            this.listener = listener;
        }
    }
}
