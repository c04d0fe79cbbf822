package work;

// Stand-in for a library's unit of work (copied library code names it).
public class WorkUnit {
    public interface Callback {
        int state = 0;

        void handle(WorkUnit workUnit);
    }
}
