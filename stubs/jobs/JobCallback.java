package jobs;

// Stand-in for the result callback of a minified job runner of the card-checkout SDK (not served)
// that ui.host.TaskRunnable (case 9) calls.
public interface JobCallback extends JobRunner.Callback {
    void onResult(Object result);

    void onError(Exception e);
}
