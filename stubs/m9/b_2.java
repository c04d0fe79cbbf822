package m9;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Stands in for the crash reporter's minified runnable that runs a Callable on an executor and
 * completes a TaskCompletionSource with its result or its failure.
 */
public final class b_2 implements Runnable {
    public final Callable<?> task;
    public final Executor executor;
    public final TaskCompletionSource tcs;
    public final int kind;

    public b_2(Callable<?> task, Executor executor, TaskCompletionSource tcs, int kind) {
        this.task = task;
        this.executor = executor;
        this.tcs = tcs;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            tcs.trySetResult(task.call());
        } catch (Exception e) {
            tcs.trySetException(e);
        }
    }
}
