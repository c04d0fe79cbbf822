package support;

// Stand-in for firebase-components' holder that ui.host.MultiHandler returns around each fresh instance
// (not public in the served firebase-components 17.0.0).
public class ComponentHolder {
    public final Component component;

    public ComponentHolder(Component component) {
        this.component = component;
    }
}
