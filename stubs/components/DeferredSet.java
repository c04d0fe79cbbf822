package components;

import java.util.HashSet;
import java.util.Set;

// Stand-in for firebase-components' com.google.firebase.components.LazySet, whose values and
// pending-provider fields app.fragment.FragmentTask reads; that class is package-private in the
// served firebase-components 17.0.0. values stays null while entries are pending.
public class DeferredSet {
    public Set values;
    public Set pending = new HashSet();
}
