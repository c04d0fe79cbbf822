package service;

// Stand-in for a library's value-computing task (copied library code names it).
public interface ValueTask {
    Object compute() throws Exception;
}
