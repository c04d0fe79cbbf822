package jobs;

// Stand-in for a library's job callback (copied library code names it).
public interface JobCallback extends JobRunner.Callback {
    void onResult(Object result);

    void onError(Exception e);
}
