package app.text;

import java.util.EventListener;

/**
 * The common type of the library's event listeners (Callback, Listener, PacketListener).
 */
public interface Connectable extends EventListener {
}
