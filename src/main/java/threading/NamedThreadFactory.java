/*
 * Creates threads that all carry one fixed name and daemon flag, so every thread from a given
 * factory has the same name; daemon threads do not keep the JVM running.
 */
package threading;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {

    public final String name;
    public final boolean daemon;

    public NamedThreadFactory(final String name, final boolean daemon) {
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public final Thread newThread(final Runnable runnable) {
        final Thread thread = new Thread(runnable, name);
        thread.setDaemon(daemon);
        return thread;
    }
}
