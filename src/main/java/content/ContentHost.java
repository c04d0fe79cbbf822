package content;

import android.widget.FrameLayout;

/**
 * A screen with a container (binding.container) that takes delivered content.
 */
public class ContentHost {
    public final Binding binding;

    public ContentHost(FrameLayout container) {
        this.binding = new Binding(container);
    }

    public static final class Binding {
        public final FrameLayout container;

        public Binding(FrameLayout container) {
            this.container = container;
        }
    }
}
