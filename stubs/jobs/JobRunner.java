package jobs;

// Stand-in for a minified job runner of the card-checkout SDK (not served); only its callback type is named.
public class JobRunner {
    public interface Callback {
    }
}
