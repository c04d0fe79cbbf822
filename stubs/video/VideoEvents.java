package video;

import com.google.android.exoplayer2.video.VideoRendererEventListener;

// Stand-in for ExoPlayer's VideoRendererEventListener.EventDispatcher, whose listener field
// ui.host.TaskRunnable reads; that field is private in the served exoplayer-core 2.19.1.
public class VideoEvents {
    public static class Dispatcher {
        public final VideoRendererEventListener listener;

        public Dispatcher(VideoRendererEventListener listener) {
            this.listener = listener;
        }
    }
}
