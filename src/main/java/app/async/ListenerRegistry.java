/*
 * Contract for attaching a RegisteredListener together with an Executor, and detaching that
 * listener again.
 */
package app.async;

import java.util.concurrent.Executor;

public interface ListenerRegistry {

    void addListener(Executor executor, RegisteredListener listener);

    void removeListener(RegisteredListener listener);
}
