package audio;

import decoder.DecoderStats;

// Stand-in for the media library's audio event dispatcher (copied library code names it).
public class AudioEvents {
    public interface Listener {
        void onAudioStats(DecoderStats stats);
    }

    public static class Dispatcher {
        public final Listener listener;

        public Dispatcher(Listener listener) {
            this.listener = listener;
        }
    }
}
