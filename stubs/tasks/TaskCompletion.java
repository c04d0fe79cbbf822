package tasks;

// Stand-in for a library's task completion source (copied library code names it).
public class TaskCompletion {
    public Object result;
    public Exception exception;

    public void setResult(Object result) {
        this.result = result;
    }

    public void setException(Exception e) {
        this.exception = e;
    }
}
