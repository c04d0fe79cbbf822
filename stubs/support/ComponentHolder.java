package support;

// Stand-in for a library internal that copied library code names (not public API / library not served).
public class ComponentHolder {
    public final Component component;

    public ComponentHolder(Component component) {
        this.component = component;
    }
}
