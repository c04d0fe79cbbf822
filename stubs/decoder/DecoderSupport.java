package decoder;

import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for the player library's static listener-list notifier that ui.host.TaskRunnable calls;
// the served exoplayer-decoder 2.19.1 has no public counterpart (its dispatchers keep their lists private).
public final class DecoderSupport {
    private DecoderSupport() {
    }

    public static void notifyListeners(CopyOnWriteArrayList listeners, DecoderEvents.Entry entry) {
        for (Object listener : listeners) {
            ((DecoderEvents.Listener) listener).onDecoderEvent(entry);
        }
    }
}
