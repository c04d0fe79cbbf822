package results;

// Stand-in for a library's result value (copied library code names it).
public class Result {
    public final Object value;

    public Result(Object value) {
        this.value = value;
    }
}
