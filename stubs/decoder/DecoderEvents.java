package decoder;

// Stand-in for a decoder event of the player library that ui.host.TaskRunnable hands to
// DecoderSupport; the served exoplayer-decoder 2.19.1 has no public class for it.
public class DecoderEvents {
    public interface Listener {
        void onDecoderEvent(Entry entry);
    }

    public static class Entry {
        public final String name;

        public Entry(String name) {
            this.name = name;
        }
    }
}
