package app.async;

/**
 * A listener kept in a ListenerRegistry; the registry calls it on the Executor it was registered
 * with.
 */
public interface RegisteredListener {
}
