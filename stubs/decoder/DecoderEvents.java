package decoder;

// Stand-in for the media library's decoder event (copied library code names it).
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
