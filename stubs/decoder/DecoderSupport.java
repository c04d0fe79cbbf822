package decoder;

import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for the media library's decoder listener helper (copied library code names it).
public final class DecoderSupport {
    private DecoderSupport() {
    }

    public static void notifyListeners(CopyOnWriteArrayList listeners, DecoderEvents.Entry entry) {
        for (Object listener : listeners) {
            ((DecoderEvents.Listener) listener).onDecoderEvent(entry);
        }
    }
}
