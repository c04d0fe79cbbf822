package video;

import decoder.DecoderStats;

// Stand-in for the media library's video event dispatcher (copied library code names it).
public class VideoEvents {
    public interface Listener {
        void onVideoStats(DecoderStats stats);
    }

    public static class Dispatcher {
        public final Listener listener;

        public Dispatcher(Listener listener) {
            this.listener = listener;
        }
    }
}
