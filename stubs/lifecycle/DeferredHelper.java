package lifecycle;

import android.os.Bundle;

import java.util.LinkedList;

// Stand-in for a library internal that copied library code names (not public API / library not served).
public class DeferredHelper {
    public ComponentDelegate delegate;
    public final LinkedList<DeferredOp> pendingOps = new LinkedList<>();
    public Bundle savedState;
}
