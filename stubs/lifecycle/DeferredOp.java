package lifecycle;

// Stand-in for the pending-operation interface of play-services-base's
// com.google.android.gms.dynamic.DeferredLifecycleHelper (private there).
public interface DeferredOp {
    void run();
}
