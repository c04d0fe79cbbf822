package support;

// Stand-in for firebase-components' component instance as ui.host.MultiHandler wraps it (a typed marker;
// firebase-components 17.0.0 has no public class for it).
public interface Component {
}
