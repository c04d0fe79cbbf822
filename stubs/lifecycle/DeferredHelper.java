package lifecycle;

import android.os.Bundle;

import com.google.android.gms.dynamic.LifecycleDelegate;

import java.util.LinkedList;

// Stand-in for play-services-base's com.google.android.gms.dynamic.DeferredLifecycleHelper, whose delegate,
// pending operations and saved state ui.host.MultiHandler sets (private fields in the served 17.0.0).
public class DeferredHelper {
    public LifecycleDelegate delegate;
    public final LinkedList<DeferredOp> pendingOps = new LinkedList<>();
    public Bundle savedState;
}
