package components;

import java.util.HashSet;
import java.util.Set;

// Stand-in for a library's lazily resolved set (copied library code names it): values stays null
// while entries are pending.
public class DeferredSet {
    public Set values;
    public Set pending = new HashSet();
}
