package jobs;

// Stand-in for a library's job runner (copied library code names it).
public class JobRunner {
    public interface Callback {
    }
}
