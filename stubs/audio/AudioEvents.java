package audio;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;

// Stand-in for ExoPlayer's AudioRendererEventListener.EventDispatcher, whose listener field
// ui.host.TaskRunnable reads; that field is private in the served exoplayer-core 2.19.1.
public class AudioEvents {
    public static class Dispatcher {
        public final AudioRendererEventListener listener;

        public Dispatcher(AudioRendererEventListener listener) {
            this.listener = listener;
        }
    }
}
