/*
 * A Callable that, when its flag is set, builds a t_2 from the target and request and submits it,
 * wrapped with a new TaskCompletionSource, to the target's own executor.
 */
package app.analytics;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import r9.j0_2;
import r9.t_2;
import r9.v_2;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class ConditionalTask implements Callable {

    public final boolean shouldRun;
    public final v_2 target;
    public final y9.d_2 request;

    @Override
    public final Object call() {
        if (shouldRun) {
            v_2 obj = target;
            y9.d_2 req = request;
            // The same executor both runs the wrapper and is handed into it.
            Executor executor = obj.l;
            t_2 task = new t_2(obj, req);
            ExecutorService service = j0_2.a;
            TaskCompletionSource tcs = new TaskCompletionSource();
            m9.b_2 executable = new m9.b_2(task, executor, tcs, 1);
            executor.execute(executable);
        }
        // Always null: any outcome goes to the TaskCompletionSource created above, which is not
        // returned.
        return null;
    }

    public ConditionalTask(boolean shouldRun, v_2 target, y9.d_2 request) {
        this.shouldRun = shouldRun;
        this.target = target;
        this.request = request;
    }
}
