/*
 * Supplies an int through an abstract source; DEFAULT forwards each call to ACTIVE, the source the
 * platform provides.
 */
package common;

import platform.PlatformSupport;

import java.io.Serializable;

public abstract class IntSource {

    public static final DefaultIntSource DEFAULT = new DefaultIntSource();

    public static final IntSource ACTIVE = PlatformSupport.INSTANCE.defaultIntSource();

    public abstract int value();

    // Shared instance that forwards to the platform-provided source.
    public static final class DefaultIntSource extends IntSource implements Serializable {
        @Override
        public final int value() {
            // ACTIVE is read at call time rather than captured, so DEFAULT can be created before
            // ACTIVE, which is initialized after it.
            return ACTIVE.value();
        }
    }
}
