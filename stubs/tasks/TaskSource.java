package tasks;

// Stand-in for a library internal that copied library code names (not public API / library not served).
public class TaskSource {
    public Object result;

    public void setResult(Object result) {
        this.result = result;
    }
}
